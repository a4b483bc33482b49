/*
 * Keeps one shared Context and resolves resource names through it, falling back to -1 or an empty
 * string while that Context is unset.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

public class DefineConst {
	@SuppressLint("StaticFieldLeak")
	public static Context mContext;

	public static void runOnUiThread(Runnable r){
		// The cast below needs mContext to be an Activity; until it is set, posted tasks are
		// dropped silently.
		if(mContext == null)
			return;
		((Activity) mContext).runOnUiThread(r);
	}

	public static String getString(String name) {
		if (mContext == null) {
			return "";
		}
		int id = getResID(name, "string");
		return mContext.getString(id);
	}

	public static int getResID(String name, String resType) {
		if(mContext == null) return -1;
		String pkgName = mContext.getPackageName();
		int ret = -1;
		try {
			ret = mContext.getResources().getIdentifier(name, resType, pkgName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}

/*
 * Routes calls tagged with an integer type code to a singleton handler and returns that handler's
 * string result. It also sends data back the other way through a native method. sendNative matches
 * each code exactly and returns an empty string for unknown codes. sendClientWithThread posts the
 * native call through DefineConst, so nothing is sent until DefineConst.mContext holds an
 * Activity.
 */
package org.cocos2dx.plugin;

import org.cocos2dx.ninda.billing.AppsFlyerBridge;
import org.cocos2dx.ninda.billing.BugLogBridge;
import org.cocos2dx.ninda.billing.ArgumentReader;
import org.cocos2dx.ninda.billing.DeviceBridge;
import org.cocos2dx.ninda.billing.ConsentBridge;
import org.cocos2dx.ninda.billing.FabricBridge;
import org.cocos2dx.ninda.billing.FacebookBridge;
import org.cocos2dx.ninda.billing.FirebaseBridge;
import org.cocos2dx.ninda.billing.GameCenter;
import org.cocos2dx.ninda.billing.AdManager;
import org.cocos2dx.ninda.billing.EmptyCommandHandler;
import org.cocos2dx.ninda.billing.PurchaseManager;
import org.cocos2dx.ninda.billing.NoOpCommandHandler;
import org.cocos2dx.ninda.billing.NoOpStatusHandler;

public class NativePlugins {
	/**
	 * Codes are spaced 4096 apart, but the switch matches only these exact values, never numbers
	 * between them.
	 */
	public static final int JS_TYPE_DEVICE_START = 0;
	public static final int JS_TYPE_FACEBOOK_START = 4096;
	public static final int JS_TYPE_ADMOB_START = 8192;
	public static final int JS_TYPE_FABRIC_START = 12288;
	public static final int JS_TYPE_GAMECENTER_START = 16384;
	public static final int JS_TYPE_PURCHASE_START = 20480;
	/**
	 * Each later code adds 4096 to the one before: 20480 + 4096 gives 24576 here, and the chain
	 * reaches 49152 for analytics.
	 */
	public static final int JS_TYPE_VUNGLE_START = JS_TYPE_PURCHASE_START+4096;
	public static final int JS_TYPE_APPSFLYER_START = JS_TYPE_VUNGLE_START+4096;
	public static final int JS_TYPE_FIREBASE_START = JS_TYPE_APPSFLYER_START+4096;
	public static final int JS_TYPE_CHARTBOOST_START = JS_TYPE_FIREBASE_START+4096;
	public static final int JS_TYPE_EUCONSENT_START = JS_TYPE_CHARTBOOST_START+4096;
	public static final int JS_TYPE_UNITYADS_START = JS_TYPE_EUCONSENT_START+4096;
	public static final int JS_TYPE_ANALYTICS_START = JS_TYPE_UNITYADS_START+4096;
	/**
	 * Set directly rather than chained, far above the others; as a case label it must stay
	 * distinct from every other code.
	 */
	public static final int JS_TYPE_BUG_START = 10063872;

	/**
	 * Each case fetches its handler through getInstance on every call and passes args through
	 * unchanged.
	 */
	public static String sendNative(int type, String[] args){
		switch (type){
			case JS_TYPE_DEVICE_START:
				return DeviceBridge.getInstance().handleCall(args);
			case JS_TYPE_FACEBOOK_START:
			    return FacebookBridge.getInstance().handleCall(args);
			case JS_TYPE_ADMOB_START:
				return AdManager.getInstance().handleCommand(args);
			case JS_TYPE_FABRIC_START:
				return FabricBridge.getInstance().handleCall(args);
			case JS_TYPE_GAMECENTER_START:
				return GameCenter.getInstance().handleCommand(args);
			case JS_TYPE_PURCHASE_START:
				return PurchaseManager.getInstance().handleCommand(args);
			case JS_TYPE_VUNGLE_START:
				return NoOpStatusHandler.getInstance().handleCommand(args);
			case JS_TYPE_APPSFLYER_START:
				return AppsFlyerBridge.getInstance().handleCall(args);
			case JS_TYPE_FIREBASE_START:
			    return FirebaseBridge.getInstance().handleCall(args);
			case JS_TYPE_CHARTBOOST_START:
				return ArgumentReader.getInstance().handleCall(args);
			case JS_TYPE_EUCONSENT_START:
				return ConsentBridge.getInstance().handleCall(args);
			case JS_TYPE_UNITYADS_START:
				return NoOpCommandHandler.getInstance().handleCommand(args);
			case JS_TYPE_ANALYTICS_START:
				return EmptyCommandHandler.getInstance().handleCommand(args);
			case JS_TYPE_BUG_START:
				return BugLogBridge.getInstance().handleCall(args);
		}
		return "";
	}
	/**
	 * Implemented in native code, so its library must be loaded before any call or the JVM throws
	 * UnsatisfiedLinkError.
	 */
	public static native void sendClient(int type, String[] args);
	/**
	 * Returns before sendClient runs, because the call is queued on the UI thread. The parameters
	 * are final so the anonymous Runnable can capture them.
	 */
	public static void sendClientWithThread(final int type, final String[] args){
		DefineConst.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendClient(type,args);
			}
		});
	}
}

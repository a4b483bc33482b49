/*
 * Hosts the game and links the native plugins to the activity lifecycle. onCreate publishes the
 * activity as the shared plugin context and then starts billing. Activity results go to the
 * sign-in and Facebook bridges. Resume, pause and destroy reach the ad manager. Each bridge is a
 * singleton fetched again on every call.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.ninda.billing.AdManager;
import org.cocos2dx.ninda.billing.FacebookBridge;
import org.cocos2dx.ninda.billing.GameCenter;
import org.cocos2dx.ninda.billing.PurchaseManager;
import org.cocos2dx.plugin.DefineConst;

/**
 * The game's activity: hands itself to the plugins as their context and forwards results and
 * lifecycle events to the bridges that need them.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before billing is initialised because the plugin utilities reach the
        // activity only through DefineConst.mContext, which they use to start intents and build
        // dialogs.
        DefineConst.mContext = this;
        PurchaseManager.getInstance().init();
    }

    /**
     * Exposes the engine's root layout so ad views can be placed over the game; the tests count
     * this layout's children to check the banner.
     */
    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both bridges in this order, whatever the request code.
        GameCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookBridge.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ads are torn down before sign-in; AdsTest expects this call to detach the banner's
        // listener and the rewarded ad's listener.
        AdManager.getInstance().destroy();
        GameCenter.getInstance().onDestroy();
    }
}

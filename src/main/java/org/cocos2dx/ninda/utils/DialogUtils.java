/*
 * Static helpers that start outside screens or show dialogs for the script bridge. All of them go
 * through the activity stored in DefineConst.mContext, so they work only after
 * AppActivity.onCreate has set it. The store, mail, wifi and view helpers only build an intent and
 * start it. The web view and the alert dialog are shown over the game, and the dialog reports its
 * OK press through the given Runnable.
 */
package org.cocos2dx.ninda.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.plugin.DefineConst;

/**
 * Dialogs and outside screens that DeviceBridge opens. Each must run on the UI thread.
 */
public class DialogUtils {

    /**
     * Only the OK button runs onOk; closing the dialog any other way skips it. DeviceBridgeTest
     * sees this callback reach the script as openDialogContent with the id it was opened with.
     */
    public static void showDialog(String title, String content, final Runnable onOk) {
        new AlertDialog.Builder(DefineConst.mContext)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                })
                .show();
    }

    /**
     * Opens the mail app with a new mail to the given address and the given body.
     */
    public static void openMailView(String toMail, String bodyMail) {
        // The address goes into the URI, for example mailto: followed by the address.
        // ACTION_SENDTO with a mailto URI is matched by mail apps only.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + toMail));
        intent.putExtra(Intent.EXTRA_TEXT, bodyMail);
        DefineConst.mContext.startActivity(intent);
    }

    /**
     * Views data of the given MIME type, handing the app the image, the text content and a
     * subject; an empty app package lets the user pick the app.
     */
    public static void openIntentView(String data, String imageUrl, String content, String sourceApp,
                                      String mimeType, String subject) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType keeps both values, whereas calling setData and setType separately would
        // make each one clear the other.
        intent.setDataAndType(Uri.parse(data), mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // sourceApp must not be null, because its length is read here.
        if (sourceApp.length() > 0) {
            intent.setPackage(sourceApp);
        }
        DefineConst.mContext.startActivity(intent);
    }

    public static void openStorePackage(String appId) {
        openUrl("market://details?id=" + appId);
    }

    public static void openStoreDeveloper(String developerId) {
        openUrl("market://dev?id=" + developerId);
    }

    /**
     * The device needs an app that handles the market scheme; without one, startActivity throws
     * ActivityNotFoundException.
     */
    private static void openUrl(String url) {
        DefineConst.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Shows the page full screen over the game; the back key closes it.
     */
    public static void openWebView(String url) {
        WebView webView = new WebView(DefineConst.mContext);
        // A plain WebViewClient keeps link clicks inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // The full-screen theme has no title bar, so the page covers the whole game.
        Dialog dialog = new Dialog(DefineConst.mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }

    public static void openWifiSettings() {
        DefineConst.mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}

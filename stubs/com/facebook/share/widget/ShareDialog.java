// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// starts the share screen for result. Its result carries the "postId", or an "error"; a canceled
// result is a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 0xface + 1;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler<Sharer.Result>(callback) {
            @Override
            protected Sharer.Result resultOf(Intent data) {
                return new Sharer.Result(data.getStringExtra("postId"));
            }
        });
    }

    public void show(ShareLinkContent content) {
        // Needs an activity that answers this action, else ActivityNotFoundException, while the
        // SDK's dialog falls back to a web share.
        Intent intent = new Intent("com.facebook.SHARE").putExtra("link", content.getContentUrl().toString());
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}

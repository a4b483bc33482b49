/*
 * Connects script commands to the Facebook SDK for login, profile fetch and link sharing.
 * initFacebook creates the CallbackManager and registers the login callback. Until it has run,
 * login, sharing, the profile fetch and activity-result handling all return without doing
 * anything. A successful login triggers a Graph "me" request, and its raw JSON, with the access
 * token added, goes to the client as LoginResult onSuccess. Cancels and errors go out as
 * LoginResult or ShareDialog messages with the Facebook message type. The hosting activity must
 * pass its results to onActivityResult, since the SDK delivers login and share results through the
 * CallbackManager.
 */
package org.cocos2dx.ninda.billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;

import org.cocos2dx.plugin.DefineConst;
import org.cocos2dx.plugin.NativePlugins;
import org.json.JSONObject;

public class FacebookBridge
{
    /**
     * Stays null until initFacebook runs. login, onActivityResult, requestProfile and shareLink
     * all check it as the initialized flag.
     */
    private com.facebook.CallbackManager callbackManager = null;

    private com.facebook.FacebookCallback<com.facebook.login.LoginResult> loginCallback = new com.facebook.FacebookCallback<com.facebook.login.LoginResult>()
    {
        @Override
        public void onSuccess(com.facebook.login.LoginResult loginResult)
        {
            // A successful login carries no profile data, so the client hears of the login only
            // after the Graph request completes.
            requestProfile();
        }

        @Override
        public void onCancel()
        {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_FACEBOOK_START,
                    new String[]{"LoginResult", "onCancel" });
        }
        @Override
        public void onError(com.facebook.FacebookException error)
        {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_FACEBOOK_START,
                    new String[]{"LoginResult", "onError", error.getMessage() });
        }
    };
    /**
     * Registered on each ShareDialog that shareLink creates. A success reports the post ID, and an
     * error reports its localized message.
     */
    private com.facebook.FacebookCallback<com.facebook.share.Sharer.Result> shareCallback = new com.facebook.FacebookCallback<com.facebook.share.Sharer.Result>()
    {
        @Override
        public void onSuccess(com.facebook.share.Sharer.Result result)
        {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_FACEBOOK_START,
                    new String[]{"ShareDialog", "onSuccess", result.getPostId() });
        }
        @Override
        public void onCancel()
        {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_FACEBOOK_START,
                    new String[]{"ShareDialog", "onCancel"});
        }
        @Override
        public void onError(com.facebook.FacebookException error)
        {
            NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_FACEBOOK_START,
                    new String[]{"ShareDialog", "onError", error.getLocalizedMessage() });
        }
    };

    private static FacebookBridge instance = null;
    public static FacebookBridge getInstance()
    {
        if (instance == null)
        {
            instance = new FacebookBridge();
        }
        return instance;
    }

    public void initFacebook()
    {
        // Makes repeated create commands harmless, because activation and registration happen only
        // once per bridge.
        if (callbackManager != null) return;
        com.facebook.appevents.AppEventsLogger.activateApp(((Activity) DefineConst.mContext).getApplication());
        callbackManager = com.facebook.CallbackManager.Factory.create();
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
    }

    public boolean isLoggedIn()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A stored token that has expired counts as logged out.
        return (accessToken != null) && !accessToken.isExpired();
    }

    public void login()
    {
        if (callbackManager == null) return;
        // Asks only for the public_profile read permission. Results reach loginCallback through
        // onActivityResult.
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions((Activity) DefineConst.mContext,
                Collections.singletonList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (callbackManager == null) return;
        // Without this forwarding, the login and share callbacks would receive no results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void requestProfile()
    {
        if (callbackManager == null) return;

        // Uses the token just granted. The callback runs when the request finishes, after this
        // method has returned.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
            new GraphRequest.GraphJSONObjectCallback()
            {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response)
                {
                    // A failed request has an error and no profile, so the client gets onError.
                    if (response.getError() != null)
                    {
                        NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_FACEBOOK_START,
                                new String[]{"LoginResult", "onError", response.getError().getErrorMessage() });
                        return;
                    }
                    // Parses the raw response body rather than the JSONObject argument, so the
                    // client gets exactly the returned fields plus the token.
                    JsonObject jsonObject = new JsonParser().parse(response.getRawResponse()).getAsJsonObject();
                    // For example, a body {"id":"1","name":"A"} is sent on with an extra "token"
                    // field holding the current access token string.
                    jsonObject.addProperty("token", AccessToken.getCurrentAccessToken().getToken());
                    NativePlugins.sendClientWithThread(NativePlugins.JS_TYPE_FACEBOOK_START,
                            new String[]{"LoginResult", "onSuccess", jsonObject.toString()});
                }
            });
        request.executeAsync();
    }

    private void shareLink(String url)
    {
        if (callbackManager == null) return;

        // When the share dialog cannot show link content, nothing happens and no callback is sent.
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareDialog shareDialog = new ShareDialog((Activity) DefineConst.mContext);
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();

            // Each share creates a new dialog and registers shareCallback on the shared
            // CallbackManager before showing it.
            shareDialog.registerCallback(callbackManager, shareCallback);
            shareDialog.show(content);
        }
    }

    public String handleCall(String[] params)
    {
        String callMsg1 = (params.length > 0) ? params[0] : "";
        String callMsg2 = (params.length > 1) ? params[1] : "";

        switch (callMsg1)
        {
            case "progress_create_facebook":
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        initFacebook();
                    }
                }); break;
            case "progress_login_facebook":
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        login();
                    }
                }); break;
            case "is_login_facebook":
                // Returns "true" or "false" through string concatenation, evaluated at once rather
                // than on the UI thread.
                return "" + isLoggedIn();
            case "progress_share_link":
                final String url = callMsg2;
                DefineConst.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        shareLink(url);
                    }
                }); break;
        }
        // UI-thread commands return "" before they run, and unknown commands also give "".
        return "";
    }
}

// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// a Graph API request. With no Graph server here, the me-request answers on the main thread with
// what the token holds, or, as Graph does for an expired token, with an error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        final GraphResponse response;
        if (accessToken.isExpired()) {
            response = new GraphResponse(null, new FacebookRequestError("Error validating access token: Session has expired"));
        } else {
            try {
                // Only the id is set here, while Graph's /me answer with no fields parameter also
                // carries the name.
                me.put("id", accessToken.getUserId());
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
            response = new GraphResponse(me, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response.getError() == null ? me : null, response);
            }
        });
    }
}

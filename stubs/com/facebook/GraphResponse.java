// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// a Graph API answer: a JSON object, or an error and no body.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public String getRawResponse() {
        return jsonObject == null ? null : jsonObject.toString();
    }

    public FacebookRequestError getError() {
        return error;
    }
}

// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// a Graph API answer.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getRawResponse() {
        return jsonObject.toString();
    }
}

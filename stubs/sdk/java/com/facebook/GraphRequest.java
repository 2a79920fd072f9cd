/*
 * Stand-in for the Facebook SDK's Graph API. No Facebook server here: the "me" request answers,
 * on the main thread, with a JSONObject holding the token's user id as "id" and every other
 * field named in the "fields" parameter present but empty ("picture" as {"data":{"url":""}}).
 * Without a token the object is null.
 */
package com.facebook;

import android.os.Bundle;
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
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject object = accessToken == null ? null : meObject();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }

    private JSONObject meObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", accessToken.getUserId());
            String fields = parameters.getString("fields", "");
            for (String field : fields.split(",")) {
                if (field.isEmpty() || field.equals("id")) {
                    continue;
                }
                if (field.equals("picture")) {
                    object.put(field, new JSONObject().put("data", new JSONObject().put("url", "")));
                } else {
                    object.put(field, "");
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}

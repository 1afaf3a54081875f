// Stand-in for the Facebook SDK (login is a plain stand-in here): the "me" request answers, on the
// main thread, with the fields asked for ("fields" parameter) of the profile that came with the
// login.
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

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Builds the answer from the profile that came with the login, with no network call, unlike
     * the SDK, which queries the Graph API; it also returns nothing where the SDK returns a
     * GraphRequestAsyncTask.
     */
    public void executeAsync() {
        JSONObject me = new JSONObject();
        try {
            JSONObject profile = accessToken.profile == null ? new JSONObject() : accessToken.profile;
            String fields = parameters.getString("fields", "id,name");
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (profile.has(name)) me.put(name, profile.get(name));
            }
            if (!me.has("id") && fields.contains("id")) me.put("id", accessToken.getUserId());
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse(me)));
    }
}

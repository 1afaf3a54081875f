// Stand-in for the Facebook SDK's LoginManager (login is a plain stand-in here). A login starts
// an Intent with action ACTION_LOGIN for a result (request code REQUEST_CODE); the Intent handed
// back to the host's onActivityResult, which passes it on through the CallbackManager, decides the
// outcome: RESULT_OK with the extras "access_token", "user_id" and "profile" (the user's profile as
// JSON text: id, name, gender, picture) is a success; an "error" extra is an error; anything else
// is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    /**
     * The Facebook SDK logs in under request code 0xface; this stub uses its own value instead.
     */
    public static final int REQUEST_CODE = 0xFB01;

    private static LoginManager instance;

    private AccessToken currentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).unregisterCallback(REQUEST_CODE);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        currentAccessToken = null;
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.getStringExtra("error") != null) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
            callback.onCancel();
            return;
        }
        JSONObject profile = null;
        String json = data.getStringExtra("profile");
        try {
            if (json != null) profile = new JSONObject(json);
        } catch (JSONException e) {
            callback.onError(new FacebookException("bad profile: " + e.getMessage()));
            return;
        }
        currentAccessToken = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"), profile);
        callback.onSuccess(new LoginResult(currentAccessToken));
    }
}

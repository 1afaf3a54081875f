// Stand-in for Google Sign-In (Play services sign-in is a plain stand-in here). The app starts
// the client's sign-in Intent (action ACTION_SIGN_IN) for a result; whatever answers it hands back
// an Intent with the account in the extras "id", "displayName", "email", "givenName" and
// "photoUrl". An Intent without "id" (or none) is a failed sign-in whose status code is the extra
// "statusCode", SIGN_IN_CANCELLED when absent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /**
     * Play services reports a cancelled sign-in with status 12501 (GoogleSignInStatusCodes); this
     * stub uses 1.
     */
    public static final int SIGN_IN_CANCELLED = 1;

    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("statusCode", SIGN_IN_CANCELLED);
            return new Task<>(null, new ApiException(status));
        }
        String photo = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra("id"),
                data.getStringExtra("displayName"),
                data.getStringExtra("email"),
                data.getStringExtra("givenName"),
                photo == null ? null : Uri.parse(photo));
        lastAccount = account;
        return new Task<>(account, null);
    }
}

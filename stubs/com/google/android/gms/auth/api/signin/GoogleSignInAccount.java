// Stand-in for Google Sign-In (a plain stand-in here): the signed-in account, as read from the
// Intent the sign-in screen hands back (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;
    private final String givenName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String displayName, String email, String givenName, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.givenName = givenName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}

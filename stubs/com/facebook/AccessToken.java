// Stand-in for the Facebook SDK (login is a plain stand-in here): the token a login gives, with
// the user's profile that came in the same login result.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private final String token;
    private final String userId;
    final JSONObject profile;

    public AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

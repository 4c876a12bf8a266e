// Stand-in for Loglr's sign-in result (see Loglr): the OAuth token and its secret.
package com.tumblr.loglr;

public class LoginResult {

    private final String oAuthToken;
    private final String oAuthTokenSecret;

    public LoginResult(String oAuthToken, String oAuthTokenSecret) {
        this.oAuthToken = oAuthToken;
        this.oAuthTokenSecret = oAuthTokenSecret;
    }

    public String getOAuthToken() {
        return oAuthToken;
    }

    public String getOAuthTokenSecret() {
        return oAuthTokenSecret;
    }
}

/*
 * Instances hold no state. Every call goes through PrefsTools under the same two keys, so a token
 * set through one instance is read back through any other, as PrivateTest relies on.
 */
package com.allevel.tumbloader.utils;

/**
 * The Tumblr OAuth token and secret, kept in the app's preferences.
 */
public class AppPreferencesHelper {

    private static final String OAUTH_TOKEN = "OAUTH_TOKEN";
    private static final String OAUTH_SECRET = "OAUTH_SECRET";

    public String getOAuthToken() {
        return PrefsTools.getSharedPreferenceString(OAUTH_TOKEN);
    }

    public String getOauthSecret() {
        return PrefsTools.getSharedPreferenceString(OAUTH_SECRET);
    }

    public void setOAuthToken(String token) {
        PrefsTools.setSharedPreferenceString(OAUTH_TOKEN, token);
    }

    public void setOAuthSecret(String secret) {
        PrefsTools.setSharedPreferenceString(OAUTH_SECRET, secret);
    }
}

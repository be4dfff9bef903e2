// Stand-in for com.google.firebase.auth.FacebookAuthProvider (Firebase Auth, not served by a registry).
package com.google.firebase.auth;

public class FacebookAuthProvider {
    private FacebookAuthProvider() {}

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken, null) {};
    }
}

// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Auth, not served by a registry).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken, accessToken) {};
    }
}

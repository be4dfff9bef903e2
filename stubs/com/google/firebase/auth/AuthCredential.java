// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth, not served by a registry).
package com.google.firebase.auth;

public abstract class AuthCredential {
    /** "password" (e-mail, password), "google.com" (ID token) or "facebook.com" (access token). */
    final String provider, first, second;

    AuthCredential(String provider, String first, String second) {
        this.provider = provider;
        this.first = first;
        this.second = second;
    }
}

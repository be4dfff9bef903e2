// Stand-in for com.google.firebase.auth.UserInfo (Firebase Auth, not served by a registry).
package com.google.firebase.auth;

public interface UserInfo {
    String getEmail();

    String getProviderId();
}

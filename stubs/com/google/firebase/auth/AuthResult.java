// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth, not served by a registry): used as a type only.
package com.google.firebase.auth;

public interface AuthResult {
}

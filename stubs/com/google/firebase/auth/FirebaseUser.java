// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served by a registry): an in-memory account.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

import java.util.Arrays;
import java.util.List;

public abstract class FirebaseUser implements UserInfo {
    String uid, provider, key, email, name, password;
    Uri photo;

    FirebaseUser() {}

    public String getUid() {
        return uid;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return name;
    }

    public Uri getPhotoUrl() {
        return photo;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    public List<? extends UserInfo> getProviderData() {
        return Arrays.asList(new Info("firebase", email), new Info(provider, email));
    }

    /**
     * Only a password credential whose email (case ignored) and password match the stored ones
     * passes here; the real method also accepts credentials of other providers, such as Google.
     */
    public Task<Void> reauthenticate(final AuthCredential credential) {
        return FirebaseAuth.post(() -> {
            if (!"password".equals(credential.provider) || email == null || !email.equalsIgnoreCase(credential.first)
                    || password == null || !password.equals(credential.second))
                throw new FirebaseException("The supplied credentials do not correspond to the previously signed in user.");
            return null;
        });
    }

    /**
     * Any value is accepted here, without the password-strength and recent-sign-in checks the real
     * method makes.
     */
    public Task<Void> updatePassword(final String newPassword) {
        return FirebaseAuth.post(() -> {
            password = newPassword;
            return null;
        });
    }

    public Task<Void> updateEmail(final String newEmail) {
        return FirebaseAuth.post(() -> {
            email = newEmail;
            return null;
        });
    }

    public Task<Void> updateProfile(final UserProfileChangeRequest request) {
        return FirebaseAuth.post(() -> {
            if (request.photoSet) photo = request.photo;
            return null;
        });
    }

    private static final class Info implements UserInfo {
        private final String providerId, email;

        Info(String providerId, String email) {
            this.providerId = providerId;
            this.email = email;
        }

        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }
    }
}

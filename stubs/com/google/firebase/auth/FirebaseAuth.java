// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served by a registry):
// plain in-memory accounts, one set per running Application; tasks complete on the main Looper.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.Profile;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static Application application;

    private final List<FirebaseUser> accounts = new ArrayList<>();
    private FirebaseUser current;

    private FirebaseAuth() {}

    public static synchronized FirebaseAuth getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || app != application) {
            instance = new FirebaseAuth();
            application = app;
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return current;
    }

    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        return post(() -> signIn(check(email, password)));
    }

    public Task<AuthResult> createUserWithEmailAndPassword(final String email, final String password) {
        return post(() -> {
            if (byEmail(email) != null)
                throw new FirebaseException("The email address is already in use by another account.");
            // No minimum password length is checked here, unlike Firebase, which rejects passwords
            // shorter than six characters.
            return signIn(newAccount("password", null, email, null, null, password));
        });
    }

    /**
     * For Google, this stub decodes the ID token's claims locally without checking its signature,
     * unlike Firebase, which verifies the token.
     */
    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        return post(() -> {
            if ("password".equals(credential.provider)) return signIn(check(credential.first, credential.second));
            String key = credential.first, name = null, email = null;
            Uri photo = null;
            if ("google.com".equals(credential.provider)) {
                String[] parts = credential.first == null ? new String[0] : credential.first.split("\\.");
                if (parts.length < 2) throw new FirebaseException("Invalid Google ID token.");
                JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
                key = claims.getString("sub");
                name = claims.optString("name", null);
                email = claims.optString("email", null);
                String picture = claims.optString("picture", null);
                photo = picture == null ? null : Uri.parse(picture);
            } else {
                Profile profile;
                try {
                    profile = Profile.getCurrentProfile();
                } catch (RuntimeException sdkNotInitialized) {
                    profile = null;
                }
                if (profile != null) {
                    name = profile.getName();
                    photo = Uri.parse("https://graph.facebook.com/" + profile.getId() + "/picture");
                }
            }
            for (FirebaseUser user : accounts)
                if (credential.provider.equals(user.provider) && key.equals(user.key)) return signIn(user);
            return signIn(newAccount(credential.provider, key, email, name, photo, null));
        });
    }

    /**
     * This stub sends no e-mail; it only fails when the address has no account.
     */
    public Task<Void> sendPasswordResetEmail(final String email) {
        return post(() -> {
            if (byEmail(email) == null)
                throw new FirebaseException("There is no user record corresponding to this identifier.");
            return null;
        });
    }

    public void signOut() {
        current = null;
    }

    /** The account with this e-mail and password, else an exception. */
    FirebaseUser check(String email, String password) throws FirebaseException {
        FirebaseUser user = byEmail(email);
        if (user == null) throw new FirebaseException("There is no user record corresponding to this identifier.");
        if (user.password == null || !user.password.equals(password))
            throw new FirebaseException("The password is invalid or the user does not have a password.");
        return user;
    }

    private FirebaseUser byEmail(String email) {
        for (FirebaseUser user : accounts)
            if (user.email != null && user.email.equalsIgnoreCase(email)) return user;
        return null;
    }

    private AuthResult signIn(FirebaseUser user) {
        current = user;
        return new AuthResult() {};
    }

    private FirebaseUser newAccount(String provider, String key, String email, String name, Uri photo, String password) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder uid = new StringBuilder();
        while (uid.length() < 28) uid.append(chars.charAt(random.nextInt(chars.length())));
        FirebaseUser user = new FirebaseUser() {};
        user.uid = uid.toString();
        user.provider = provider;
        user.key = key;
        user.email = email;
        user.name = name;
        user.photo = photo;
        user.password = password;
        accounts.add(user);
        return user;
    }

    /** Runs the work on the main Looper and completes the task with its result or exception. */
    static <T> Task<T> post(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            T result;
            try {
                result = work.call();
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            source.setResult(result);
        });
        return source.getTask();
    }
}

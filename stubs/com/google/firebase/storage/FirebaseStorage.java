// Stand-in for com.google.firebase.storage.FirebaseStorage (Firebase Storage, not served by a registry):
// objects are files below <filesDir>/firebase-storage of the running Application.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;
import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Application application;
    final File root;

    private FirebaseStorage(Application application) {
        this.application = application;
        root = new File(application.getFilesDir(), "firebase-storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.application != app) instance = new FirebaseStorage(app);
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    /** Maps a URL given by {@link StorageReference#getDownloadUrl()} back to its reference. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = fullUrl == null ? null : Uri.parse(fullUrl);
        String prefix = root.getAbsolutePath() + "/";
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null || !uri.getPath().startsWith(prefix))
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        return getReference(uri.getPath().substring(prefix.length()));
    }
}

// Stand-in for com.google.firebase.storage.StorageReference (Firebase Storage, not served by a registry): a path below
// the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/"))
            if (!part.isEmpty()) joined.append(joined.length() == 0 ? "" : "/").append(part);
        return new StorageReference(storage, joined.toString());
    }

    public UploadTask putFile(final Uri uri) {
        final UploadTask task = new UploadTask();
        new Thread(() -> {
            long count = 0;
            try (InputStream in = storage.application.getContentResolver().openInputStream(uri)) {
                if (in == null) throw new FileNotFoundException(String.valueOf(uri));
                File file = file();
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; count += n) out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                task.post(storage.application, 0, e);
                return;
            }
            task.post(storage.application, count, null);
        }, "firebase-storage-upload").start();
        return task;
    }

    /**
     * The result is a file Uri of the local copy, not the https URL the real service gives.
     */
    public Task<Uri> getDownloadUrl() {
        return file().isFile() ? complete(Uri.fromFile(file()), null) : complete(null, notFound());
    }

    public Task<Void> delete() {
        return file().isFile() && file().delete() ? complete(null, null) : complete(null, notFound());
    }

    private static <T> Task<T> complete(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        UploadTask.onMain(() -> {
            if (error == null) source.setResult(result);
            else source.setException(error);
        });
        return source.getTask();
    }

    /**
     * A missing object fails with FileNotFoundException here; the real calls fail with a
     * StorageException whose code is ERROR_OBJECT_NOT_FOUND.
     */
    private Exception notFound() {
        return new FileNotFoundException("Object does not exist at location: " + path);
    }

    private File file() {
        return new File(storage.root, path);
    }
}

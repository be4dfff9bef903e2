// Stand-in for com.google.firebase.auth.UserProfileChangeRequest (Firebase Auth, not served by a registry).
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
    final Uri photo;
    final boolean photoSet;

    private UserProfileChangeRequest(Uri photo, boolean photoSet) {
        this.photo = photo;
        this.photoSet = photoSet;
    }

    /**
     * Only the photo can be set here; the real builder also sets a display name.
     */
    public static class Builder {
        private Uri photo;
        private boolean photoSet;

        public Builder() {}

        public Builder setPhotoUri(Uri photoUri) {
            photo = photoUri;
            photoSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(photo, photoSet);
        }
    }
}

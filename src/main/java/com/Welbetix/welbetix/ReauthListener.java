/*
 * Continues the confirm flow after the first reauthentication of an email-and-password account. On
 * success it writes the new name and email to the user's record, reauthenticates again with the
 * provider entry's email and hands that result to PasswordUpdateListener, which changes the
 * sign-in email; then it uploads the chosen photo or opens MainActivity. On failure it shows the
 * wrong-password message. PasswordUpdateListener reads the email and user kept here.
 */
package com.Welbetix.welbetix;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseUser;

class ReauthListener implements OnCompleteListener<Void> {
    final ConfirmClickListener confirmClickListener;
    final String name, email, password;
    final FirebaseUser currentUser;

    ReauthListener(ConfirmClickListener confirmClickListener, String name, String email, String password, FirebaseUser currentUser) {
        this.confirmClickListener = confirmClickListener;
        this.name = name;
        this.email = email;
        this.password = password;
        this.currentUser = currentUser;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()){
            confirmClickListener.userLoadListener.userRef.child("nom").setValue(name);
            confirmClickListener.userLoadListener.userRef.child("email").setValue(email);

            AuthCredential credential = EmailAuthProvider.getCredential(confirmClickListener.providerInfo.getEmail(), password);
            // The photo upload and navigation below start without waiting for this
            // reauthentication or the email update that follows it.
            currentUser.reauthenticate(credential).addOnCompleteListener(new PasswordUpdateListener(this));

            if (confirmClickListener.userLoadListener.settingsActivity.newPhotoCount != 0){
                confirmClickListener.userLoadListener.settingsActivity.uploadPhoto(confirmClickListener.userLoadListener.settingsActivity.imageUri, confirmClickListener.userLoadListener.currentUser);
                // Returns before the dismiss at the end, since uploadPhoto dismisses the loader
                // when it finishes or fails.
                return;
            }else {
                Intent i = new Intent(confirmClickListener.userLoadListener.settingsActivity.getBaseContext(), MainActivity.class);
                confirmClickListener.userLoadListener.settingsActivity.startActivity(i);
            }
        }else {
            confirmClickListener.userLoadListener.settingsActivity.errorMessage.setText("Mot de passe actuel incorrect");
        }
        confirmClickListener.userLoadListener.settingsActivity.loader.dismissLoading();
    }
}

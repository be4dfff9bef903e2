package com.Welbetix.welbetix;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

/**
 * Final step of an email-account save, run after the second credential step begun in
 * ReauthListener. It dismisses the loader either way, possibly after ReauthListener or uploadPhoto
 * already did.
 */
class PasswordUpdateListener implements OnCompleteListener<Void> {
    final ReauthListener reauthListener;

    PasswordUpdateListener(ReauthListener reauthListener) {
        this.reauthListener = reauthListener;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // On success, passes the new email to the current user (if it is refused, the loaded email
        // goes back into the record and the error is shown); otherwise shows the wrong-password
        // message.
        if (task.isSuccessful()){
            reauthListener.currentUser.updateEmail(reauthListener.email).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    settings settingsActivity = reauthListener.confirmClickListener.userLoadListener.settingsActivity;
                    reauthListener.confirmClickListener.userLoadListener.userRef.child("email").setValue(settingsActivity.email);
                    Toast.makeText(settingsActivity, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            reauthListener.confirmClickListener.userLoadListener.settingsActivity.errorMessage.setText("Mot de passe actuel incorrect");
        }
        reauthListener.confirmClickListener.userLoadListener.settingsActivity.loader.dismissLoading();
    }
}

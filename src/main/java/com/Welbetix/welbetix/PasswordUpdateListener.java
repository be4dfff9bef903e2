package com.Welbetix.welbetix;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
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
        // On success, passes the new email to the current user; otherwise shows the wrong-password
        // message.
        if (task.isSuccessful()){
            reauthListener.currentUser.updateEmail(reauthListener.email);
        }else {
            reauthListener.confirmClickListener.userLoadListener.settingsActivity.errorMessage.setText("Mot de passe actuel incorrect");
        }
        reauthListener.confirmClickListener.userLoadListener.settingsActivity.loader.dismissLoading();
    }
}

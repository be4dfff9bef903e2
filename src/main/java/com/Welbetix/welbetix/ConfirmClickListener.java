/*
 * Handles the settings confirm button: reads the name, email and password fields and saves the
 * changes by one of two paths. When the password field holds the text "password", which
 * UserLoadListener writes there for Facebook and Google accounts, only the name is saved, then the
 * photo is uploaded or MainActivity opens. Otherwise the account is reauthenticated with the
 * loaded email and the typed password, and ReauthListener carries on with the new name and email.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.view.View;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

class ConfirmClickListener implements View.OnClickListener {
    final UserLoadListener userLoadListener;
    final UserInfo providerInfo;

    ConfirmClickListener(UserLoadListener userLoadListener, UserInfo providerInfo) {
        this.userLoadListener = userLoadListener;
        this.providerInfo = providerInfo;
    }

    @Override
    public void onClick(View v) {

        userLoadListener.settingsActivity.loader.showLoading();

        String newName = userLoadListener.settingsActivity.nameEdit.getText().toString();
        // Capitalises only the first letter and lowercases the rest, so "aLICE" becomes "Alice";
        // an empty name throws StringIndexOutOfBoundsException here.
        newName = newName.substring(0, 1).toUpperCase() + newName.substring(1).toLowerCase();
        //store new email in string
        String newEmail = userLoadListener.settingsActivity.mailEdit.getText().toString();

        String password= userLoadListener.settingsActivity.passwordEdit.getText().toString();

        if(password.equals("password")) {

            //facebook or google account: only the name is updated

            userLoadListener.userRef.child("nom").setValue(newName);

            // uploadPhoto dismisses the loader and opens MainActivity itself, so this branch does
            // both only when no new photo was chosen.
            if (userLoadListener.settingsActivity.newPhotoCount != 0){
                userLoadListener.settingsActivity.uploadPhoto(userLoadListener.settingsActivity.imageUri, userLoadListener.currentUser);
            }else {
                Intent i = new Intent(userLoadListener.settingsActivity.getBaseContext(), MainActivity.class);
                userLoadListener.settingsActivity.startActivity(i);
                userLoadListener.settingsActivity.loader.dismissLoading();
            }
        } else {

            //if user use email password based account reauthenticate user

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // The credential uses the email loaded by UserLoadListener, not the text of the edited
            // email field.
            AuthCredential credential = EmailAuthProvider.getCredential(userLoadListener.settingsActivity.email, password);

            userLoadListener.currentUser.reauthenticate(credential)
                    .addOnCompleteListener(new ReauthListener(this, newName, newEmail, password, user));
        }
    }
}

/*
 * Receives the single read of the signed-in user's record started by settings, copies the name and
 * email into the activity and its fields, and sets up the confirm and change-password controls
 * according to the sign-in providers. The click listeners it creates reach the activity, the
 * record reference and the user through the fields held here.
 */
package com.Welbetix.welbetix;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

class UserLoadListener implements ValueEventListener {
    final settings settingsActivity;
    final DatabaseReference userRef;
    final FirebaseUser currentUser;

    UserLoadListener(settings settingsActivity, DatabaseReference userRef, FirebaseUser currentUser) {
        this.settingsActivity = settingsActivity;
        this.userRef = userRef;
        this.currentUser = currentUser;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // String.valueOf turns a missing value into the text "null", which is then shown in the
        // field.
        settingsActivity.name = String.valueOf(dataSnapshot.child("nom").getValue());
        settingsActivity.email = String.valueOf(dataSnapshot.child("email").getValue());

        settingsActivity.nameEdit.setText(settingsActivity.name);
        settingsActivity.mailEdit.setText(settingsActivity.email);

        settingsActivity.changePasswordText.setVisibility(View.VISIBLE);

        // For each provider entry, a Facebook or Google one makes the email and password fields
        // non-editable and greyed; any other one installs the click listeners, and a later such
        // entry replaces the listeners of an earlier one.
        for (UserInfo providerInfo : FirebaseAuth.getInstance().getCurrentUser().getProviderData()){
            boolean isFacebookAccount = providerInfo.getProviderId().equals("facebook.com");
            boolean isGoogleAccount = providerInfo.getProviderId().equals("google.com");
            if (isFacebookAccount||isGoogleAccount){
                // This text is the marker ConfirmClickListener checks to take the name-only path,
                // and it keeps the password field non-blank so the text watcher can enable the
                // confirm button.
                settingsActivity.passwordEdit.setText("password");
                settingsActivity.mailEdit.setKeyListener(null);
                settingsActivity.passwordEdit.setKeyListener(null);
                settingsActivity.mailEdit.setTextColor(Color.parseColor("#CDCDCD"));
                settingsActivity.passwordEdit.setTextColor(Color.parseColor("#CDCDCD"));
                settingsActivity.changePasswordText.setVisibility(View.INVISIBLE);
            } else {
                settingsActivity.changePasswordText.setOnClickListener(new ChangePasswordClickListener(this));
                settingsActivity.confirmButton.setOnClickListener(new ConfirmClickListener(this, providerInfo));
            }
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }
}

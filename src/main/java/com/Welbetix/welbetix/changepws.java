/*
 * Changes the signed-in user's password: the shared watcher enables the Change button once all
 * three fields hold non-blank text and disables it otherwise. A click first checks that the new
 * password and its confirmation match, then re-authenticates with the email and current password,
 * and only then updates the password. Success opens the settings screen; each failure writes a
 * message into messageText.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class changepws extends AppCompatActivity{

    EditText currentPasswordField;
    EditText newPasswordField;
    EditText confirmPasswordField;
    Button changeButton;
    TextView messageText;
    /**
     * One watcher serves all three fields, so editing any of them re-checks all; trim makes a
     * field of only spaces count as empty.
     */
    private TextWatcher inputWatcher = new TextWatcher(){
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String currentPassword = currentPasswordField.getText().toString().trim();
            String newPassword = newPasswordField.getText().toString().trim();
            String confirmPassword = confirmPasswordField.getText().toString().trim();
            changeButton.setEnabled(
                    !currentPassword.isEmpty() &&
                            !newPassword.isEmpty() &&
                            !confirmPassword.isEmpty()
            );
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepws);
        currentPasswordField = findViewById(R.id.pwdactuel);
        newPasswordField = findViewById(R.id.newpwd);
        confirmPasswordField = findViewById(R.id.newpwd2);
        // The watcher reads changeButton, which is assigned a few lines later; it only fires on
        // later edits, by which time the button is set.
        currentPasswordField.addTextChangedListener(inputWatcher);
        newPasswordField.addTextChangedListener(inputWatcher);
        confirmPasswordField.addTextChangedListener(inputWatcher);
        messageText = findViewById(R.id.messageerreur);
        changeButton = findViewById(R.id.Changepwd);
        // Read once when the screen is created and reused by every click, which expects a user to
        // be signed in.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // These values are not trimmed, unlike in the watcher, so spaces count: "abc "
                // does not match "abc".
                String currentPassword = currentPasswordField.getText().toString();
                final String newPassword = newPasswordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();

                // equals is exact and case-sensitive, so "Abc" and "abc" count as different.
                if (!newPassword.equals(confirmPassword)) {
                    // New password and confirmation do not match, display error message
                    messageText.setText(getResources().getString(R.string.lesmotdepassediffents));
                } else {
                    // Get the user's email and the current password
                    String email = user.getEmail();
                    AuthCredential credential;
                    // The credential pairs the account email with the typed current password,
                    // which fits accounts signed in with email and password.
                    credential = EmailAuthProvider.getCredential(email, currentPassword);

                    // Re-authenticate the user
                    user.reauthenticate(credential)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // Any failure here, not only a wrong password, leads to the
                                    // fixed message in the else branch.
                                    if (task.isSuccessful()) {
                                        // User re-authenticated, now change the password
                                        user.updatePassword(newPassword)
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            // Password changed, go back to the settings screen
                                                            Intent intent =new Intent(getBaseContext(),settings.class);
                                                            startActivity(intent);

                                                        } else {
                                                            // The password was not changed, e.g. too weak
                                                            messageText.setText(getResources().getString(R.string.changepasserror));
                                                        }
                                                    }
                                                    
                                                });
                                    } else {
                                        // User re-authentication failed, show error message
                                        messageText.setText("Mot de passe actuel incorrect");
                                    }
                                }
                            });
                }
            }
        });



    }
}

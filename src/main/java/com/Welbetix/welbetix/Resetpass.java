/*
 * Sends the password-reset e-mail for the typed address through Firebase Auth. On success the
 * activity finishes. On failure it stays open and shows the exception's message in the message
 * view, so the user can correct the address and send again.
 */
package com.Welbetix.welbetix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Forgotten password: sends the reset e-mail of the typed address, then returns to Login.
 */
public class Resetpass extends AppCompatActivity {
    EditText emailInput;
    TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpass);
        emailInput = findViewById(R.id.emailreset);
        message = findViewById(R.id.messagereset);
        Button sendButton = findViewById(R.id.envoyerreset);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString().replace(" ", "");
                if (email.isEmpty()) {
                    emailInput.setError(getResources().getString(R.string.Entrervotreemail));
                    emailInput.requestFocus();
                    return;
                }
                // Passing the activity scopes the listener to it, so the callback is dropped once
                // the activity stops.
                FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(Resetpass.this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            finish();
                        } else {
                            // A failed task carries the exception whose text is shown.
                            message.setText(task.getException().getMessage());
                        }
                    }
                });
            }
        });
    }
}

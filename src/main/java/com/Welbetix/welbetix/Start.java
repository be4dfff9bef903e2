/*
 * After a short welcome animation, routes the Firebase user: with nobody signed in it opens Login,
 * a user whose email already has a record under User opens MainActivity, and anyone else goes
 * through registration. checkCurrentUser does the email lookup and hands unmatched users to
 * promptRegistration, which normalises the display name and checks it against existing nom values.
 * A taken name shows a layout that also asks for a new name, and a free one shows a layout that
 * keeps the display name; both save a Utilisateur under the uid and open MainActivity. Annuler on
 * either layout signs out of Firebase and Facebook and returns to Login.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.activities.Login;
import com.Welbetix.welbetix.serializable.Utilisateur;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Start extends AppCompatActivity {

    TextView errorText;
    EditText nameInput;
    /**
     * Reassigned on each click and read inside the nested query callback, so it lives in a field:
     * a captured local would have to stay unchanged.
     */
    String userName;
    TextView welcomeText;

    /**
     * Called from the end action of the welcome animation; the read is one-shot, so later changes
     * to the User node do not re-route the screen.
     */
    public void checkCurrentUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // User is already logged in, check registration status in Firebase
            // An account without an email (Facebook) is stored with its uid as email, as Login does.
            String userEmail = user.getEmail() != null ? user.getEmail() : user.getUid();
            // Matches records whose email child equals userEmail exactly, so a record saved with
            // the uid fallback is found again by the same fallback.
            FirebaseDatabase.getInstance().getReference().child("User").orderByChild("email").equalTo(userEmail).addListenerForSingleValueEvent(new ValueEventListener() {
                // A cancelled read does nothing, so the start screen stays without moving on.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // exists is true when at least one record matched.
                    if (dataSnapshot.exists()) {
                        // User is already registered, start main activity
                        Intent intent = new Intent(Start.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        // User is not registered, prompt for registration
                        promptRegistration(user);
                    }
                }
            });
        } else {
            // No user is signed in, start the Login activity
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
        }
    }

    /**
     * Expects a non-null user; only the display name is read here, and the current user is fetched
     * again when saving.
     */
    public void promptRegistration(FirebaseUser user) {
        String displayName = user.getDisplayName();
        if (displayName != null && !displayName.isEmpty()) {
            // Ensure the first letter is uppercase and the rest are lowercase
            String formattedName = displayName.substring(0, 1).toUpperCase() + displayName.substring(1).toLowerCase();
            // The equality match is case-sensitive, which is why the normalised form is what gets
            // compared with stored nom values.
            FirebaseDatabase.getInstance().getReference().child("User").orderByChild("nom").equalTo(formattedName).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // Name already taken: ask the user for another one
                        setContentView(R.layout.inscrirenom);
                        errorText = findViewById(R.id.messageerreur2);
                        nameInput = findViewById(R.id.nomprenom2);
                        Button registerButton = findViewById(R.id.Suivantfcb2);
                        // Cancelling signs out of both Firebase and the Facebook login, so the
                        // next start finds no user and opens Login.
                        findViewById(R.id.Annuler).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                FirebaseAuth.getInstance().signOut();
                                Intent intent = new Intent(Start.this, Login.class);
                                startActivity(intent);
                                LoginManager.getInstance().logOut();
                            }
                        });
                        registerButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                userName = nameInput.getText().toString();
                                // getCheckedRadioButtonId returns -1 when no sex is chosen; the id
                                // is kept final so the callback below can read it.
                                final int selectedSexId = ((RadioGroup) findViewById(R.id.Sexefcb2)).getCheckedRadioButtonId();
                                if (userName.isEmpty()) {
                                    nameInput.setError(getResources().getString(R.string.saisirlenom));
                                    nameInput.requestFocus();
                                } else if (selectedSexId == -1) {
                                    Toast.makeText(Start.this, getResources().getString(R.string.Selectionerlegenre), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The empty check above guarantees a first character, so
                                    // substring(0, 1) cannot fail; "xYZ" becomes "Xyz".
                                    userName = userName.substring(0, 1).toUpperCase() + userName.substring(1).toLowerCase();
                                    // The name typed here is checked again because it may also be
                                    // taken.
                                    FirebaseDatabase.getInstance().getReference().child("User").orderByChild("nom").equalTo(userName).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }

                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                // The error sits on errorText and nothing is
                                                // written, so the user can edit the name and press
                                                // again.
                                                errorText.setError(getResources().getString(R.string.nomexist));
                                                return;
                                            }
                                            String sexe = ((RadioButton) findViewById(selectedSexId)).getText().toString();
                                            // For 5 March picked in the picker, getMonth gives 2,
                                            // so the stored text reads 5/3/ followed by the year.
                                            DatePicker datePicker = findViewById(R.id.datePickerfcb2);
                                            Spinner wilayaSpinner = findViewById(R.id.getwilayafcb2);
                                            // The birth date is stored as day/month/year text; the
                                            // picker's months count from 0.
                                            String birthDate = (datePicker.getDayOfMonth() + "/") + (datePicker.getMonth() + 1) + "/" + datePicker.getYear();
                                            String wilaya = wilayaSpinner.getSelectedItem().toString();
                                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                            String userEmail = user.getEmail() != null ? user.getEmail() : user.getUid();
                                            // With no photo, getPhotoUrl gives null and
                                            // String.valueOf turns it into the text "null".
                                            String photoUrl = String.valueOf(user.getPhotoUrl());
                                            DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("User");
                                            String userId = user.getUid();
                                            // The record is keyed by uid, so saving again for the
                                            // same account replaces the earlier value.
                                            databaseRef.child(userId).setValue(new Utilisateur(userId, userName, birthDate, userEmail, sexe, wilaya, photoUrl));
                                            Intent intent = new Intent(Start.this, MainActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        });
                        // Returning here keeps the free-name layout below from replacing the one
                        // just set.
                        return;
                    }
                    // The display name is free here. This layout only asks for sex, birth date and
                    // wilaya, and formattedName is kept as nom.
                    setContentView(R.layout.inscrirefcb2);
                    Button registerButton = findViewById(R.id.Suivantfcb);
                    findViewById(R.id.Annuler).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            FirebaseAuth.getInstance().signOut();
                            Intent intent = new Intent(Start.this, Login.class);
                            startActivity(intent);
                            LoginManager.getInstance().logOut();
                        }
                    });
                    registerButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // The same -1 check for a missing sex choice applies; no name is asked
                            // for on this layout.
                            int selectedId = ((RadioGroup) findViewById(R.id.Sexefcb)).getCheckedRadioButtonId();
                            if (selectedId == -1) {
                                Toast.makeText(Start.this, getResources().getString(R.string.Selectionerlegenre), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String sexe = ((RadioButton) findViewById(selectedId)).getText().toString();
                            DatePicker datePicker = findViewById(R.id.datePickerfcb);
                            Spinner wilayaSpinner = findViewById(R.id.getwilayafcb);
                            String birthDate = (datePicker.getDayOfMonth() + "/") + (datePicker.getMonth() + 1) + "/" + datePicker.getYear();
                            String wilaya = wilayaSpinner.getSelectedItem().toString();
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                            // The same email-or-uid fallback as checkCurrentUser is stored, so the
                            // next start finds this record.
                            String userEmail = user.getEmail() != null ? user.getEmail() : user.getUid();
                            String photoUrl = String.valueOf(user.getPhotoUrl());
                            DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("User");
                            String userId = user.getUid();
                            // formattedName comes from the outer method, captured when the name
                            // query was made.
                            databaseRef.child(userId).setValue(new Utilisateur(userId, formattedName, birthDate, userEmail, sexe, wilaya, photoUrl));
                            Intent intent = new Intent(Start.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            });
            // Skips the toast below; the rest of the flow continues in the query callback.
            return;
        }
        // Reached only when the display name is null or empty, in which case no registration
        // screen appears.
        Toast.makeText(this, "DB name is empty", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        Animation animator = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        this.welcomeText = findViewById(R.id.textView2);
        this.welcomeText.setAnimation(animator);
        // checkCurrentUser waits for the 600 ms animation to end, so routing starts only after the
        // welcome text has shown.
        this.welcomeText.animate().alpha(20.0f).setDuration(600).withEndAction(new Runnable() {
            public void run() {
                checkCurrentUser();
            }
        });
    }
}

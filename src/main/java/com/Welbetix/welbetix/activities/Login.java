/*
 * Signs a user in by email and password, Facebook or Google, always through Firebase Auth, then
 * picks between the main screen and a profile form by looking the account up under the "User"
 * node. Both social paths turn a provider token into a credential, call signInWithCredential,
 * query "User" by email and open MainActivity on a match or call promptUserRegistration otherwise.
 * promptUserRegistration swaps this activity's layout for a form and writes a Utilisateur record
 * keyed by the Firebase uid. onStart runs the same lookup for a user who is already signed in.
 * Google and Facebook results both arrive through onActivityResult, which must keep forwarding to
 * callbackManager and handling request code 1.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.MainActivity;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.Resetpass;
import com.Welbetix.welbetix.Creeruncompte;
import com.Welbetix.welbetix.serializable.Utilisateur;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class Login extends AppCompatActivity {
    Button loginButton;
    EditText emailInput, passwordInput, nameInput;
    TextView newAccountLink , resetPasswordLink , nameErrorView ;
    TextView errorMessage;
    FirebaseAuth auth;
    Button cancelButton ;
    /**
     * Shown before email and Google sign-in and dismissed in their completion handlers.
     */
    private LoadingDialog loadingDialog ;
    /**
     * Created in onCreate; onActivityResult must feed it results or the Facebook callback never
     * fires.
     */
    private CallbackManager callbackManager ;
    /**
     * Holds the name typed in the registration form, rewritten to capitalised form before the
     * uniqueness query and the write.
     */
    String userName ;
    private Button googleButton;
    GoogleSignInClient googleSignInClient;
    /**
     * Milliseconds since the epoch; starts at zero and is written only in the else branch of
     * onBackPressed.
     */
    private long lastBackPressTime;


    String logTag = "Facebook login";

    /**
     * Shared by both login fields, so typing in either one recomputes the button state from both
     * values.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String email = emailInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            // Values are trimmed first, so a field holding only spaces counts as empty and keeps
            // the button disabled; the state changes only when text changes, so the initial state
            // comes from the layout.
            loginButton.setEnabled(!email.isEmpty() && !password.isEmpty());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Turns a Google account into a Firebase session; the ID token exists only because onCreate
     * builds the sign-in options with requestIdToken.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Obtain the ID token from the GoogleSignInAccount
        String idToken = acct.getIdToken();

        // Create a credential from the ID token and use it to authenticate with Firebase
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        // The listener is tied to this activity, so the Tasks API drops it if the activity stops
        // before sign-in completes.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Get the signed-in user's information
                            FirebaseUser user = auth.getCurrentUser();
                            // Unlike the Facebook path, no uid fallback is applied here, so the
                            // lookup uses the email exactly as returned.
                            String email = user.getEmail();
                            // Check if the user already exists in the database
                            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("User");
                            // Matches any "User" child whose email field equals this value; the
                            // read happens once and is not kept listening.
                            Query query = userRef.orderByChild("email").equalTo(email);
                            query.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // Handle any errors that occur while accessing the database
                                    Toast.makeText(Login.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // True when at least one record matched, meaning the account
                                    // has already completed registration.
                                    if (dataSnapshot.exists()) {
                                        Intent intent = new Intent(Login.this, MainActivity.class);
                                        startActivity(intent);
                                    } else {
                                        // Prompt the user to register their information
                                        promptUserRegistration(user);
                                        // This toast appears while the registration query started
                                        // by promptUserRegistration is still running.
                                        Toast.makeText(Login.this, " Succefull", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            // Shown for any sign-in failure; the task's exception is not
                            // inspected.
                            Toast.makeText(Login.this, "Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 1 must match the check in onActivityResult, which is the only place the
        // result is read.
        startActivityForResult(signInIntent, 1);
    }

    /**
     * Only the token is used; the LoginResult parameter is carried along but not read.
     */
    public void handleFacebookAccessToken(AccessToken token, LoginResult loginResult) {
        Log.d(logTag, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Get the signed-in user's information
                            FirebaseUser user = auth.getCurrentUser();
                            String email = user.getEmail();

                            // Fall back to the user id when the account has no email
                            if (email == null || email == "null") {
                                // Registration stores the uid in the email field when there is no
                                // email, so this fallback lets the email query find that same
                                // record on later logins.
                                email = user.getUid();

                            }
                            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("User");
                            // Same lookup as the Google path; a match skips registration entirely.
                            Query query = userRef.orderByChild("email").equalTo(email);
                            query.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // Handle any errors that occur while accessing the database
                                    Toast.makeText(Login.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        Intent intent = new Intent(Login.this, MainActivity.class);
                                        startActivity(intent);

                                    } else {
                                        // Prompt the user to register their information
                                        promptUserRegistration(user);
                                    }
                                }
                            });

                            // Logged as soon as Firebase sign-in succeeds, before the asynchronous
                            // database query above has answered.
                            Log.d(logTag, "signInWithCredential:success");
                        } else {
                            Log.w(logTag, "signInWithCredential:failure", task.getException());
                            Toast.makeText(Login.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    /**
     * The loading dialog is dismissed first so it closes on failure as well as success.
     */
    public void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        loadingDialog.dismissLoading();


        try {
            // getResult throws ApiException when Google sign-in failed or was cancelled; that case
            // is only logged and the user stays on the login screen.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                // Google Sign-in successful, proceed to authenticate with Firebase
                firebaseAuthWithGoogle(account);
            }
        } catch (ApiException e) {
            Log.w(logTag, "Google sign in failed", e);
        }
    }
    /**
     * Capitalises the provider's display name, for example "jEAN dUPONT" becomes "Jean dupont",
     * then checks whether another record already uses it; a null or empty display name makes
     * substring throw.
     */
    public void promptUserRegistration(FirebaseUser user) {
        String name = user.getDisplayName();
        String formattedName = name.substring(0,1).toUpperCase()+ name.substring(1).toLowerCase() ;
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("User");
        // A name already taken leads to the inscrirenom form, where the user types a new name; a
        // free name leads to the inscrirefcb2 form, which reuses formattedName.
        Query query = userRef.orderByChild("nom").equalTo(formattedName);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Button nextButton ;
                if (dataSnapshot.exists()){
                    // The layout is replaced inside this same activity, so every findViewById
                    // below resolves against the new form rather than the login screen.
                    setContentView(R.layout.inscrirenom);
                    nameInput = findViewById(R.id.nomprenom2) ;
                    nameErrorView = findViewById(R.id.messageerreur2);
                    nextButton = findViewById(R.id.Suivantfcb2) ;
                    cancelButton = findViewById(R.id.Annuler) ;
                    cancelButton.setOnClickListener(new View.OnClickListener() { // when the cancel button is clicked
                        @Override
                        public void onClick(View v) {

                            // Sign-out comes before the restart so the new Login's onStart finds
                            // no current user and does not reopen this form.
                            FirebaseAuth.getInstance().signOut();
                            Intent intent = new Intent(Login.this, Login.class);
                            startActivity(intent);
                            LoginManager.getInstance().logOut();
                        }
                    });

                    nextButton.setOnClickListener(new View.OnClickListener() { // set on click listener of the next button
                        @Override
                        public void onClick(View v) {
                            // get the fields
                            userName = nameInput.getText().toString();

                            // Read on each click, so the gender chosen at submit time is the one
                            // used.
                            RadioGroup sexGroup = findViewById(R.id.Sexefcb2);
                            int selectedId = sexGroup.getCheckedRadioButtonId();
                            if (userName.isEmpty()) {
                                nameInput.setError(getResources().getString(R.string.saisirlenom));
                                nameInput.requestFocus();
                            } else if (selectedId == -1) {
                                Toast.makeText(Login.this, getResources().getString(R.string.Selectionerlegenre), Toast.LENGTH_SHORT).show();
                            } else {
                                // Same normalisation as formattedName, for example "aLICE" becomes
                                // "Alice"; the empty check above keeps substring from failing.
                                userName = userName.substring(0,1).toUpperCase()+ userName.substring(1).toLowerCase();

                                DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("User");
                                // Uniqueness is checked again against the name the user typed,
                                // since the provider name was already found taken.
                                Query query = userRef.orderByChild("nom").equalTo(userName);
                                query.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }

                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {
                                            // The error is set on the message TextView, not on the
                                            // input field, and nothing is written, so the user can
                                            // edit and resubmit.
                                            nameErrorView.setError(getResources().getString(R.string.nomexist));
                                        } else {
                                            // selectedId is the value captured when the button was
                                            // clicked, before this query began.
                                            RadioButton radioButton = findViewById(selectedId);
                                            String sexe = radioButton.getText().toString();
                                            DatePicker datePicker = findViewById(R.id.datePickerfcb2);
                                            Spinner wilayaSpinner = findViewById(R.id.getwilayafcb2);
                                            // DatePicker months are 0-based, so 1 is added: the 5th
                                            // of March 2001 is stored as "5/3/2001".
                                            String date = datePicker.getDayOfMonth() + "/" + (datePicker.getMonth() + 1) + "/" + datePicker.getYear();
                                            // Stores the spinner entry's display text, not its
                                            // position.
                                            String wilaya = wilayaSpinner.getSelectedItem().toString();

                                            FirebaseAuth auth = FirebaseAuth.getInstance();
                                            FirebaseUser user = auth.getCurrentUser();

                                            String userEmail = user.getEmail();
                                            if (userEmail == null || userEmail == "null") {
                                                userEmail = user.getUid();
                                            }
                                            // String.valueOf turns a missing photo URL into the
                                            // text "null", which is what gets stored.
                                            String photo = String.valueOf(user.getPhotoUrl());

                                            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("User");

                                            String userId = user.getUid();
                                            Utilisateur utilisateur = new Utilisateur(userId, userName, date, userEmail, sexe, wilaya, photo);
                                            // Keyed by uid, so submitting again overwrites the
                                            // same record; the write is not awaited before
                                            // MainActivity starts.
                                            userRef.child(userId).setValue(utilisateur);
                                            Intent intent = new Intent(Login.this, MainActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });

                            }
                        }
                    });
                }else{
                  // The provider name is free, so this form asks only for gender, birth date and
                  // wilaya.
                  setContentView(R.layout.inscrirefcb2);
                    nextButton = findViewById(R.id.Suivantfcb);
                    cancelButton = findViewById(R.id.Annuler) ;

                    // implement the cancel button of the second sign up layout
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FirebaseAuth.getInstance().signOut();
                            Intent intent = new Intent(Login.this, Login.class);
                            startActivity(intent);
                            LoginManager.getInstance().logOut();
                        }
                    });

                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RadioGroup sexGroup = findViewById(R.id.Sexefcb);
                            int selectedId = sexGroup.getCheckedRadioButtonId();

                            if (selectedId == -1) {
                                Toast.makeText(Login.this, getResources().getString(R.string.Selectionerlegenre), Toast.LENGTH_SHORT).show();
                            } else {
                                RadioButton selectedRadioButton = findViewById(selectedId);
                                String selectedOption = selectedRadioButton.getText().toString();

                                DatePicker datePicker = findViewById(R.id.datePickerfcb);
                                Spinner wilayaSpinner = findViewById(R.id.getwilayafcb);
                                // Months are 0-based here too, so 1 is added in the same way as
                                // the other form.
                                String date = datePicker.getDayOfMonth() + "/" + (datePicker.getMonth() + 1) + "/" + datePicker.getYear();
                                String wilaya = wilayaSpinner.getSelectedItem().toString();
                                FirebaseAuth auth = FirebaseAuth.getInstance();
                                FirebaseUser user = auth.getCurrentUser();

                                String userEmail = user.getEmail();
                                if (userEmail == null || userEmail == "null") {
                                    userEmail = user.getUid();
                                }
                                String photo = String.valueOf(user.getPhotoUrl());
                                DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("User");
                                String userId = user.getUid();

                                // Stores formattedName, the capitalised provider display name
                                // checked above.
                                Utilisateur utilisateur = new Utilisateur(userId, formattedName, date, userEmail, selectedOption, wilaya, photo);
                                userRef.child(userId).setValue(utilisateur);
                                Intent intent = new Intent(Login.this, MainActivity.class);
                                startActivity(intent);
                            }
                        }
                    });}
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("User");
        super.onCreate(savedInstanceState);
        // Must run before any findViewById below, since the views come from this layout.
        setContentView(R.layout.login_layout);



        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance();

        // reset the password when the user clicks 'forgot password?'
        resetPasswordLink= findViewById(R.id.resetpswrd) ;
        resetPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this,Resetpass.class);
                startActivity(intent);
            }
        });
        // get the fields and assign them
        emailInput = findViewById(R.id.emaillogin);
        passwordInput = findViewById(R.id.motdepasselogin);
        // Both fields share one watcher so the button reflects the pair of values.
        emailInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        errorMessage= findViewById(R.id.messageerreur);
        loginButton = findViewById(R.id.connexion);
        loadingDialog = new LoadingDialog(this);


        loginButton.setOnClickListener(new View.OnClickListener() { // login button on click

            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString().replace(" ","");
                loadingDialog.showLoading();
                String password = passwordInput.getText().toString();

                auth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(Login.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                // Dismissed before branching so the dialog closes on both
                                // outcomes.
                                loadingDialog.dismissLoading();
                                if (!task.isSuccessful()) {
                                    // If sign in fails, display a message to the user.
                                    errorMessage.setVisibility(View.VISIBLE);
                                    // The same message covers a wrong email, a wrong password and
                                    // any other sign-in failure.
                                    errorMessage.setText(getResources().getString(R.string.emailorpassincorecrt));
                                } else {
                                    Intent intent = new Intent(Login.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
            }
        });
        newAccountLink= findViewById(R.id.nouveaucompte);
        newAccountLink.setOnClickListener(new View.OnClickListener() { //neew account link on click
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this,Creeruncompte.class);
                startActivity(intent);
            }
        });

        // Must exist before registerCallback and before any activity result arrives.
        callbackManager = CallbackManager.Factory.create();

        // This local LoginButton is the Facebook widget; it hides the field of the same name,
        // which still refers to the email login button.
        LoginButton loginButton = findViewById(R.id.fcb_button);
        // The email permission is what lets handleFacebookAccessToken find an email; without it
        // the uid fallback applies.
        loginButton.setPermissions("email", "public_profile");

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(logTag, "facebook:onSuccess:" + loginResult);
                // Hands the Facebook token to Firebase; cancel and error are only logged.
                handleFacebookAccessToken(loginResult.getAccessToken(), loginResult);
            }

            @Override
            public void onCancel() {
                Log.d(logTag, "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(logTag, "facebook:onError", error);
            }
        });
        googleButton = findViewById(R.id.google_button);
        // requestIdToken is required for firebaseAuthWithGoogle, because getIdToken returns null
        // unless the token was requested here.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);


        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed in handleGoogleSignInResult once the sign-in screen returns.
                loadingDialog.showLoading();
                startGoogleSignIn();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook manager, which acts only on its own requests;
        // Google's request code 1 is handled just after.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // getSignedInAccountFromIntent yields a task that handleGoogleSignInResult unwraps,
            // including the failure case.
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, including after a cancel restarts Login, so
        // a user who stays signed in is routed on again.
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            // Get the signed-in user's information
            String email = user.getEmail();
            // Fall back to the user id when the account has no email, as the Facebook handler does
            if (email == null) {
                // Uses the same uid fallback as the Facebook handler so records saved without an
                // email are still found.
                email = user.getUid();
            }
            // Check if the user already exists in the database
            DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("User");
            Query query = userRef.orderByChild("email").equalTo(email);
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A match sends the user to MainActivity; otherwise the registration form is
                    // shown over this screen.
                    if (dataSnapshot.exists()) {
                        // User already exists in the database, redirect them to the main activity
                        Toast.makeText(Login.this, "User already exists", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Login.this, MainActivity.class);
                        startActivity(intent);
                    }else {
                        Toast.makeText(Login.this, "User dont exists", Toast.LENGTH_SHORT).show();
                        // Prompt the user to register their information

                        promptUserRegistration(user);
                    }
                }
            });

        }
    }
    @Override
    public void onBackPressed() {
        // With the initial zero value the sum lies far in the past, so a press goes straight to
        // the system; lastBackPressTime changes only when the sum is still in the future.
        if (lastBackPressTime + 2000 <= System.currentTimeMillis()) {
            // No back press recorded within the last 2 seconds: let the system handle it
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
        }
    }


}

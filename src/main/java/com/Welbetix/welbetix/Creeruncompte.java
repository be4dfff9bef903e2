/*
 * A three-step sign-up screen. Step one reads the name and gender and requires a profile picture:
 * storage permission is checked, the gallery is opened, and the picked image is cropped. A
 * single-value query on the User node by "nom" then rejects a name that is already taken. Step two
 * swaps the layout to read the birth date and wilaya, and step three swaps it again to read the
 * email and password. It then creates the Firebase Auth account and runs uploadProfile. Each step
 * fills shared fields that uploadProfile reads at the end to build the Utilisateur record.
 */
package com.Welbetix.welbetix;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Welbetix.welbetix.serializable.Utilisateur;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.UUID;

import de.hdodenhof.circleimageview.CircleImageView;

public class Creeruncompte extends AppCompatActivity {

    /**
     * Holds the name with its first letter in upper case and the rest in lower case; the duplicate
     * query and the stored record both use that form.
     */
    String fullName;
    /**
     * Each of these is set by a different step and read together only when the Utilisateur record
     * is written in uploadProfile.
     */
    String gender, birthDate, wilaya,email,password,confirmPassword;
    TextView errorMessage;
    private Button nextButton1, nextButton2,registerButton;
    private EditText emailField,passwordField,confirmPasswordField;
    /**
     * Time in milliseconds of the last back press; it starts at 0, so the first press always
     * passes the 2000 ms test in onBackPressed.
     */
    private long pressedTime;
    private DatePicker datePicker;
    int birthYear;
    /**
     * Set from the gallery result, used as crop input, and uploaded by uploadProfile; the cropped
     * bitmap is only displayed, never uploaded.
     */
    Uri imageUri;
    Intent cropIntent,pickIntent;
    private EditText nameField;
    /**
     * Counts the images chosen on this instance, so it stays 0 while imageUri is null; the first
     * step refuses to continue while it is 0.
     */
    int imageSelectedCount=0;
    CircleImageView profileImage;
    private Spinner wilayaSpinner;
    int birthDay,birthMonth;
    private RadioGroup genderGroup;
     /**
      * Points at the "User" node; records are written as children keyed by the Firebase user id.
      */
     DatabaseReference userRef;

    /**
     * Request code passed to requestPermissions for the storage permission.
     */
    static  int permissionRequestCode=1;

    FirebaseAuth auth;

    /**
     * Asks an external app, through the CROP action, for a 180 by 180 crop at a 3:3 (square)
     * ratio, with the bitmap returned in the result extras.
     */
    private void cropImage()  {
        try
        {
            cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri,"image/*");
            cropIntent.putExtra("crop","true");
            cropIntent.putExtra("outputX",180);
            cropIntent.putExtra("outputY",180);
            cropIntent.putExtra("aspectX",3);
            cropIntent.putExtra("aspectY",3);
            cropIntent.putExtra("scaleUpIfNeeded",true);
            cropIntent.putExtra("return-data",true);
            // Request code 1 routes the cropped bitmap to the crop branch of onActivityResult.
            startActivityForResult(cropIntent,1);
        }
        catch (ActivityNotFoundException ex)
        {
            // No app can crop: the picked image itself is shown and counts as chosen.
            profileImage.setImageURI(imageUri);
            imageSelectedCount = imageSelectedCount+1;
        }
    }


    /**
     * When the permission is already granted, the gallery opens at once; otherwise this only
     * requests it, and the gallery is not opened from here.
     */
    private  void checkStoragePermission(){

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

            // When a rationale is due, the toast is shown before the request is made again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){

                Toast.makeText(this, "Please accept for required permission", Toast.LENGTH_SHORT).show();

            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }
        else {
            openGallery();
        }
    }

    /**
     * Wraps an ACTION_PICK on external images in a chooser; request code 2 sends the picked URI to
     * onActivityResult.
     */
    private void openGallery() {
        pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(pickIntent,"Select Image from Gallery"),2);

    }

    /**
     * Chain: upload the file, fetch its download URL, set it as the profile photo, then write the
     * user record and open MainActivity. Each step starts only after the previous one succeeds;
     * a failed step shows "Inscription incomplète".
     */
    private void uploadProfile(Uri imageUri, final FirebaseUser currentUser) {
         // Stored under user_photo/ by a random name, so no two picks share one storage path.
         final StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("user_photo").child(UUID.randomUUID().toString());
         // One listener is shared by every step of the chain, so any failure shows the same toast
         // and stops further steps.
         final OnFailureListener failureListener = new OnFailureListener() {
             @Override
             public void onFailure(Exception e) {
                 Toast.makeText(Creeruncompte.this, getResources().getString(R.string.Inscriptionincomplète), Toast.LENGTH_SHORT).show();
             }
         };
        storageRef.putFile(imageUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // Update user profile with photo URL
                storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUri) {
                        // Set user photo URL

                        UserProfileChangeRequest.Builder profileChangeRequest = new UserProfileChangeRequest.Builder();
                        profileChangeRequest.setPhotoUri(downloadUri);

                        // Update user profile
                        UserProfileChangeRequest profileUpdates = profileChangeRequest.build();
                        // The completion listener fires on both outcomes, so success is checked
                        // explicitly rather than through a separate failure listener.
                        currentUser.updateProfile(profileUpdates)
                                .addOnCompleteListener(new OnCompleteListener<Void>()
                                {
                                    @Override
                                    public void onComplete(Task<Void> task)
                                    {
                                        if (task.isSuccessful()) {
                                            // Reads the user back from FirebaseAuth so the photo
                                            // URL is the one just saved on the profile.
                                            FirebaseUser signedInUser = FirebaseAuth.getInstance().getCurrentUser();
                                            String userId = signedInUser.getUid();
                                            String photo = signedInUser.getPhotoUrl().toString();

                                            // Built from the fields filled across the three steps,
                                            // so it needs all steps to have run before this point.
                                            Utilisateur utilisateur = new Utilisateur(userId, fullName, birthDate, email, gender, wilaya,photo);
                                            // Keyed by uid, so a second write for the same account
                                            // replaces the earlier record.
                                            userRef.child(userId).setValue(utilisateur);
                                            Toast.makeText(Creeruncompte.this, "Complete with image", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent (Creeruncompte.this, MainActivity.class);
                                            startActivity(intent);
                                        } else {
                                            // Sends the update failure through the shared listener
                                            // so it shows the same toast as an upload or URL
                                            // failure.
                                            failureListener.onFailure(task.getException());
                                        }
                                    }
                                });
                    }
                }).addOnFailureListener(failureListener);
            }
        }).addOnFailureListener(failureListener);
    }
    /**
     * Request code 2 carries the gallery pick, stores its URI and starts the crop. Request code 1
     * carries the crop result, which is shown and counted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PackageManager.PERMISSION_GRANTED && resultCode == RESULT_OK)
        {
            cropImage();
        }
        if(requestCode == 2)
        {
            // A cancelled pick returns no data; returning keeps any earlier imageUri and skips the
            // crop.
            if(data == null)
            {
                return;

            }
            imageUri  = data.getData();
            cropImage();


        }
        //Crop
        if(requestCode == 1)
        {
            if(data != null)
            {
                Bundle bundle = data.getExtras();
                // The bitmap is under "data" because the crop request set return-data to true.
                Bitmap bitmap = bundle.getParcelable("data");
                profileImage.setImageBitmap(bitmap);

                // A nonzero count is what lets the first step continue past the picture check.
                imageSelectedCount = imageSelectedCount+1;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Example: with pressedTime at 10000, a press at 11500 fails the test (12000 > 11500),
        // while a press at 12000 or later runs the default back action.
        if (pressedTime + 2000 <= System.currentTimeMillis()) {

            super.onBackPressed();
            imageSelectedCount = 0;
        }
        // Updated on every press, so each ignored press restarts the 2000 ms window.
        pressedTime = System.currentTimeMillis();
    }




    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The database and auth handles are taken before the layout is set; the listeners created
        // below use both.
        userRef = FirebaseDatabase.getInstance().getReference("User");
        auth = FirebaseAuth.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inscrire1);
        errorMessage = findViewById(R.id.messageerreur1);

       profileImage = findViewById(R.id.getimageprofile);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // From API 22 upward the picture tap goes through the permission check; below that
                // the gallery opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    checkStoragePermission();
                }
                else {
                    openGallery();
                }
            }});




        nameField = findViewById(R.id.nomprenom);
        genderGroup = findViewById(R.id.Sexe);

        nextButton1 = findViewById(R.id.Suivant1);
        nextButton1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int genderId;

                fullName = nameField.getText().toString();
                genderId = genderGroup.getCheckedRadioButtonId();

                // The checks run in this order (name, then gender, then picture), and only the
                // first one that fails is reported.
                if (fullName.isEmpty()) {
                    nameField.setError(getResources().getString(R.string.saisirlenom));
                    nameField.requestFocus();
                } else if (genderId == -1) {
                    Toast.makeText(Creeruncompte.this, getResources().getString(R.string.Selectionerlegenre), Toast.LENGTH_SHORT).show();

                } else {
                    if(imageSelectedCount!=0) {
                        // Example: "aLI bEN" becomes "Ali ben", and a one-letter "a" becomes "A"
                        // because substring(1) is then empty; an empty name never reaches here.
                        fullName = fullName.substring(0, 1).toUpperCase()+fullName.substring(1).toLowerCase();

                        // An exact match on "nom" against the formatted name decides between
                        // showing the error and moving to step two.
                        FirebaseDatabase.getInstance().getReference()
                                .child("User")
                                .orderByChild("nom")
                                .equalTo(fullName)
                                .addListenerForSingleValueEvent(new ValueEventListener() {

                                    // A cancelled query does nothing, so the screen stays on step
                                    // one with no message.
                                    @Override
                                    public void onCancelled(DatabaseError error) {

                                    }

                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {

                                        if (snapshot.exists()) {
                                            errorMessage.setText("ce nom d'utilisateur existe d\u00e9j\u00e0 ");

                                        } else {
                                            // Looked up before setContentView below, because after
                                            // the layout swap the step-one radio buttons are gone.
                                            RadioButton genderButton = findViewById(genderId);
                                            // A second tap's lookup: its step has already moved on.
                                            if (genderButton == null) {
                                                return;
                                            }
                                            gender = genderButton.getText().toString();
                                            // Replaces the whole view tree, so every view used
                                            // from here on is looked up again in the new layout.
                                            setContentView(R.layout.inscrire2);
                                            datePicker = findViewById(R.id.datePicker);

                                            wilayaSpinner = findViewById(R.id.getwilaya);

                                            nextButton2 = findViewById(R.id.Suivant2);
                                            // Step two stores the date and wilaya, then swaps to
                                            // the third layout and wires its button.
                                            nextButton2.setOnClickListener(new View.OnClickListener() {


                                                @Override
                                                public void onClick(View v) {

                                                    birthDay = datePicker.getDayOfMonth();
                                                    birthMonth = datePicker.getMonth() + 1;
                                                    birthYear = datePicker.getYear();
                                                    // DatePicker months run from 0 to 11, hence the
                                                    // + 1: 5 March 2000 is stored as "5/3/2000".
                                                    birthDate = birthDay + "/" + birthMonth + "/" + birthYear;
                                                    // The wilaya is the text of the spinner's selected
                                                    // item at the moment of the tap.
                                                    wilaya = wilayaSpinner.getSelectedItem().toString();
                                                    setContentView(R.layout.inscrire3);
                                                    registerButton = findViewById(R.id.inscription);
                                                    emailField = findViewById(R.id.emailornumber);
                                                    passwordField = findViewById(R.id.motdepasse1);
                                                    confirmPasswordField = findViewById(R.id.motdepasse2);
                                                    registerButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            // The email, password and confirmation are re-read
                                                            // on every tap, so corrections made after a failed
                                                            // tap are picked up.
                                                            email=emailField.getText().toString();
                                                            email=email.replace(" ","");
                                                            password=passwordField.getText().toString();
                                                            confirmPassword=confirmPasswordField.getText().toString();

                                                            // Empty email, empty password, empty confirmation
                                                            // and mismatch are checked in that order, and one
                                                            // toast names the first problem.
                                                            if(email.isEmpty()){
                                                                emailField.setError(getResources().getString(R.string.Entrervotreemail));
                                                                emailField.requestFocus();
                                                                Toast.makeText(Creeruncompte.this, getResources().getString(R.string.Entrervotreemail), Toast.LENGTH_SHORT).show();
                                                            }
                                                            else if(password.isEmpty())
                                                            {
                                                                Toast.makeText(Creeruncompte.this, getResources().getString(R.string.entrezvotremotdepasse), Toast.LENGTH_SHORT).show();

                                                            }
                                                            else if(confirmPassword.isEmpty()){

                                                                Toast.makeText(Creeruncompte.this, getResources().getString(R.string.confirmermotdepasse), Toast.LENGTH_SHORT).show();
                                                            }else if((!password.equals(confirmPassword))){

                                                                Toast.makeText(Creeruncompte.this, getResources().getString(R.string.lesmotdepassediffents), Toast.LENGTH_SHORT).show();
                                                            }
                                                            else {
                                                                if(email.isEmpty() && password.isEmpty()){
                                                                    return;
                                                                }
                                                                // The listener is tied to this activity, and the
                                                                // profile upload starts only after the account
                                                                // exists.
                                                                auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(Creeruncompte.this, new OnCompleteListener<AuthResult>() {
                                                                    @Override
                                                                    public void onComplete(Task<AuthResult> task) {
                                                                        if (task.isSuccessful()) {

                                                                            // The new account is signed in here, so
                                                                            // uploadProfile attaches the photo to it and then
                                                                            // writes the record.
                                                                            uploadProfile(imageUri,auth.getCurrentUser());
                                                                        } else {

                                                                            // A failed account creation stops the flow on step
                                                                            // three, and the fields keep their values for
                                                                            // another try.
                                                                            Toast.makeText(Creeruncompte.this, getResources().getString(R.string.Inscriptionincomplète), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                            }

                                                    });
                                                }
                                            });
                                        }
                                    }


                                });
                    }else{
                        Toast.makeText(Creeruncompte.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });



    }
}

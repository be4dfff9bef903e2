/*
 * Lets the signed-in user edit the profile name, email and photo. onCreate binds the views, shows
 * the current photo and starts one read of the user's record, whose UserLoadListener fills the
 * fields and attaches the confirm handlers; the confirm flow runs in those listeners and calls
 * back into uploadPhoto. Choosing a photo goes from a tap through the storage permission check,
 * the gallery pick and the crop, each result coming back through onActivityResult, and a chosen
 * photo raises newPhotoCount. uploadPhoto stores the file, points the account's profile photo at
 * it and writes its address to the database before opening MainActivity.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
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

public class settings extends AppCompatActivity {

    /**
     * Shown by ConfirmClickListener and dismissed by the confirm listeners or by uploadPhoto.
     */
    LoadingDialog loader;
    EditText nameEdit, mailEdit, passwordEdit;
    TextView photoLabel,changePasswordText,errorMessage;
    /**
     * name and email are set by UserLoadListener from the database; email is the address used for
     * reauthentication and is written back to the record if the sign-in email update fails.
     */
    String name,email,photoUrl;
     CircleImageView profileImage;
     Button confirmButton;
    Toolbar toolbar;
    /**
     * Raised once for each photo chosen; any non-zero value makes the confirm path upload
     * imageUri.
     */
    int newPhotoCount = 0;
    Intent pickIntent,cropIntent;
    /**
     * The picked image's content address; a crop result does not change it.
     */
    Uri imageUri;
    static int permissionRequestCode  = 1;

    /**
     * Enables the confirm button only while all three fields are non-blank after trimming, so a
     * name of only spaces disables it; registered on all three fields in onCreate.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            final String nameInput = nameEdit.getText().toString().trim();
            final String emailInput = mailEdit.getText().toString().trim();
            final String passwordInput = passwordEdit.getText().toString().trim();
            confirmButton.setEnabled(
                    !nameInput.isEmpty() && !emailInput.isEmpty() && !passwordInput.isEmpty());
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Asks an external crop activity for a 180×180, 1:1 image returned as a bitmap under "data".
     * The result arrives with request code 1. If no app handles the action, the picked image is
     * shown uncropped and marked as a new photo.
     */
    private void cropImage() {

        try{
            cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri, "image/*");
            cropIntent.putExtra("crop","true");
            cropIntent.putExtra("outputX", 180);
            cropIntent.putExtra("outputY", 180);
            cropIntent.putExtra("aspectX", 3);
            cropIntent.putExtra("aspectY", 3);
            cropIntent.putExtra("scaleUpIfNeeded", true);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, 1);
        }
        catch(ActivityNotFoundException anfe){
            profileImage.setImageURI(imageUri);
            newPhotoCount = newPhotoCount + 1;
        }

    }

    /**
     * Opens the gallery only when read access is already granted. Otherwise it requests the
     * permission, after a toast when a rationale is due, and the gallery is not opened in this call.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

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

    private void openGallery() {
         // The chooser's result comes back to onActivityResult with request code 2.
         pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(pickIntent,"Select Image from Gallery"), 2);
    }

    // method to upload new photo to firebase
    final void uploadPhoto(Uri uri, FirebaseUser user){


        //delete previous user photo if exists
        try {
            // Deleting the old file is started but not awaited; a null photo URL, or one that is
            // not a Storage location, throws here and is ignored, so the upload below runs either
            // way.
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            FirebaseStorage storage = FirebaseStorage.getInstance();
            storage.getReferenceFromUrl(currentUser.getPhotoUrl().toString())
                    .delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception ex) {

                        }
                    });
        }catch (Exception e){

        }

        //upload new user photo

        final StorageReference photoReference = FirebaseStorage
                .getInstance()
                .getReference()
                .child("user_photo")
                .child(UUID.randomUUID().toString());

        // Each step (upload, fetching the Uri, profile update, database update) starts only after
        // the previous one succeeds. A failed step dismisses the loader and shows the error.
        final OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                loader.dismissLoading();
                Toast.makeText(settings.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        // The file is stored under user_photo with a random UUID name, so each upload creates a
        // new object.
        photoReference.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                photoReference
                        .getDownloadUrl()
                        .addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // Only the photo is set in the change request, so the other
                                // profile fields are left as they are.
                                UserProfileChangeRequest.Builder builder = new UserProfileChangeRequest.Builder();
                                builder.setPhotoUri(uri);
                                UserProfileChangeRequest profileUpdates = builder.build();
                                // user is the account passed in; the success branch below reads
                                // the current user again for its uid and photo address.
                                user.updateProfile(profileUpdates)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                //if successful, update user photo to database
                                                if (task.isSuccessful()){

                                                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                                    String photoRef =user.getPhotoUrl().toString();

                                                    DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("User");
                                                    // The query's result is not read; whenever it
                                                    // answers, the photo address is written to
                                                    // User/<uid>/photo.
                                                    userRef.orderByChild("userid").equalTo(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                            userRef.child(user.getUid())
                                                                    .child("photo")
                                                                    .setValue(photoRef);

                                                        }
                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                                        }
                                                    });
                                                    //to profile with new photo
                                                    Intent i = new Intent(getBaseContext(),MainActivity.class);
                                                    // MainActivity starts without waiting for the
                                                    // database write above.
                                                    startActivity(i);
                                                    loader.dismissLoading();
                                                } else {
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
     * Request code 2 is a gallery pick, 1 a crop result, and 0 restarts the crop. A picked image
     * goes through the crop, when an app can crop, before it is shown.
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == RESULT_OK) {
            cropImage();
        } else if(requestCode == 2){
            // A cancelled pick returns no data and leaves imageUri and the view unchanged.
            if (data == null){
                return;
            }
            imageUri =data.getData();
            cropImage();
        } else if(requestCode == 1){
            // The bitmap only updates the view; imageUri still points at the uncropped image that
            // uploadPhoto sends.
            if (data != null) {
                Bundle extras = data.getExtras();
                // The crop app's bitmap is read from the "data" extra that return-data asked for.
                Bitmap selectedBitmap = extras.getParcelable("data");
                profileImage.setImageBitmap(selectedBitmap);
                newPhotoCount = newPhotoCount + 1;

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        errorMessage = findViewById(R.id.messageerreur);
        // Created here but shown only when the confirm button runs.
        loader = new LoadingDialog(this);
        profileImage = findViewById(R.id.getimage);

        photoLabel = findViewById(R.id.getimage2);

        photoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 22 the read permission is checked first; below it the gallery opens
                // directly. The label and the image itself behave the same.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    checkStoragePermission();
                } else {
                    openGallery();
                }
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    checkStoragePermission();
                } else {
                    openGallery();
                }
            }
        });

        changePasswordText = findViewById(R.id.changemswrd);

        nameEdit = findViewById(R.id.nomedit);
        mailEdit = findViewById(R.id.mailedit);
        passwordEdit = findViewById(R.id.getmotdepasse);

        nameEdit.addTextChangedListener(textWatcher);
        mailEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        final String uid = user.getUid();

        // String.valueOf gives the text "null" when the account has no photo, and Glide is asked
        // to load that.
        photoUrl = String.valueOf(user.getPhotoUrl());
        Glide.with(this)
                .load(photoUrl).into(profileImage);

        // Its click listener is set only by UserLoadListener, after the user's record has loaded.
        confirmButton = findViewById(R.id.Confirmer);

        toolbar = findViewById(R.id.toolbars);
        // The toolbar's navigation button starts MainActivity rather than finishing this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), MainActivity.class);
                startActivity(i);
            }
        });

        // One read of User/<uid>; UserLoadListener keeps this reference so the confirm listeners
        // can write the name and email later.
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("User").child(uid);
        userRef.addListenerForSingleValueEvent(new UserLoadListener(this, userRef, user));
    }

}

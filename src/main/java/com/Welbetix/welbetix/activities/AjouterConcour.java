/*
 * Activity screen that publishes a contest listing. The user fills a title, a gender choice,
 * wilaya and level spinners, an age range and a description, and picks one to six images. The
 * submit listener checks the fields in order and builds a classConcour under a single push key
 * made in onCreate. publishConcour then writes that record under Statut/Concour and uploads each
 * image to Storage. Download URLs are added to the record's albumphoto as they arrive, and only
 * after the last one is the key recorded under the user's mes_statut and the Concour list opened.
 */
package com.Welbetix.welbetix.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.serializable.classConcour;
import com.Welbetix.welbetix.serializable.monstatut;
import com.asksira.bsimagepicker.BSImagePicker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.OnProgressListener;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the picker's listener interfaces, so the BSImagePicker dialog opened from both image
 * views reports picks, cancellations and thumbnail loading back to this activity.
 */
public class AjouterConcour extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener,
        BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {
    /**
     * Number of download URLs saved so far. It names each photo key and, once it equals the image
     * count, marks the upload as finished. Each publish starts it again at 0.
     */
    int uploadCount = 0;
    EditText descriptionEdit,  titleEdit,ageMaxEdit,ageMinEdit;
    Spinner wilayaSpinner,levelSpinner;
    Button submitButton;
    RadioGroup genderGroup;

    TextView  imageLabel;
    /**
     * Images to upload. Each picker result replaces the list rather than adding to it, and submit
     * requires it to be non-empty.
     */
    private ArrayList<Uri> selectedImages;
    CircleImageView  imageView;
    DatabaseReference userStatusRef ,statusRef;
      /**
       * statusId is made once in onCreate, so every publish from this screen writes under that
       * same key, both in the public node and in the user's index.
       */
      String statusId,userId;
    FirebaseDatabase database;
    FirebaseAuth auth;
    LoadingDialog progressHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajouter_concour);
        progressHelper = new LoadingDialog(this);
        selectedImages = new ArrayList<>();
        // button
        submitButton = findViewById(R.id.ajouterconcour);
        imageView = findViewById(R.id.getimage);
        imageLabel = findViewById(R.id.getimage2);
        imageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a multi-select picker that allows between one and six images. The result
                // returns through onMultiImageSelected or onSingleImageSelected, and the image
                // view below opens the same picker.
                BSImagePicker.Builder builder = new BSImagePicker.Builder("com.example.welbetix.fileprovider");
                builder.setMaximumDisplayingImages(Integer.MAX_VALUE);
                builder.isMultiSelect();
                builder.setMinimumMultiSelectCount(1);
                builder.setMaximumMultiSelectCount(6);
                builder.build().show(getSupportFragmentManager(), "picker");
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BSImagePicker.Builder builder = new BSImagePicker.Builder("com.example.welbetix.fileprovider");
                builder.setMaximumDisplayingImages(Integer.MAX_VALUE);
                builder.isMultiSelect();
                builder.setMinimumMultiSelectCount(1);
                builder.setMaximumMultiSelectCount(6);
                builder.build().show(getSupportFragmentManager(), "picker");

            }
        });
        titleEdit = findViewById(R.id.titreconcour);
        genderGroup = findViewById(R.id.getsexeconcour);
        wilayaSpinner = findViewById(R.id.getwileyaconcour);
        levelSpinner = findViewById(R.id.getniveauconcour);
        ageMinEdit = findViewById(R.id.agemin);
        ageMaxEdit = findViewById(R.id.agemax);
        descriptionEdit= findViewById(R.id.getdescriptionconcour);
        // let the description field scroll inside the parent layout
        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (descriptionEdit.hasFocus()) {
                    // While the field has focus, the parent is kept from intercepting touches so
                    // drags scroll the text instead of the page. Returning false leaves the event
                    // to the EditText itself.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });


        // getCurrentUser() is used directly, so this screen needs a signed-in user.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // database
        database = FirebaseDatabase.getInstance();

        // There are two parallel paths: the public record at Statut/Concour/<statusId> and the
        // author's index at User/<uid>/mes_statut/Concour/<statusId>.
        statusRef = database.getReference("Statut").child("Concour");
        userStatusRef = database.getReference("User").child(userId).child("mes_statut").child("Concour");
        // push().getKey() only generates a key locally. Nothing is stored until publishConcour
        // runs.
        statusId = statusRef.push().getKey();
        auth = FirebaseAuth.getInstance();

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String title = titleEdit.getText().toString();
                int selectedId = genderGroup.getCheckedRadioButtonId();
                // With no button checked, selectedId is -1 and this lookup finds no button. gender
                // is only read in the final branch, after that case has been rejected.
                RadioButton gender = (RadioButton) findViewById(selectedId);
                String wilaya = wilayaSpinner.getSelectedItem().toString();
                String niveau = levelSpinner.getSelectedItem().toString();
                String age = ageMinEdit.getText().toString();
                String age2 = ageMaxEdit.getText().toString();
                // Both ages stay as text and are joined, so 18 and 30 give "18 - 30". No numeric
                // check or min/max ordering is made.
                String ageRange=age+" - "+age2;
                String description = descriptionEdit.getText().toString();
                // Checks run in this order and only the first failure is reported: title, gender,
                // both ages, description, then at least one image.
                if (title.isEmpty()) {
                    titleEdit.setError(getResources().getString(R.string.Enterletite));
                    titleEdit.requestFocus();
                }
                else if (selectedId == -1) {
                    Toast.makeText(AjouterConcour.this,  getResources().getString(R.string.Selectionerlegenre), Toast.LENGTH_SHORT).show();
                }
                else if (age.isEmpty()|| age2.isEmpty()) {
                    Toast.makeText(AjouterConcour.this, "Donnez l'age", Toast.LENGTH_SHORT).show();
                }
                else if (description.isEmpty()){
                    descriptionEdit.setError(getResources().getString(R.string.Entrerladescription));
                    descriptionEdit.requestFocus();
                }
                else if (selectedImages.size() == 0) {
                    Toast.makeText(AjouterConcour.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                }
                else {
                        FirebaseUser user = auth.getCurrentUser();
                        String sex = gender.getText().toString();
                        userId = user.getUid();
                        // The timestamp is month/day/year with 24-hour time, in the device's
                        // default locale and time zone.
                        String currentDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis()));
                        // statusId is stored inside the record too, so the record carries its own
                        // key.
                        classConcour c = new classConcour(userId,title,sex,wilaya,niveau,ageRange,description,currentDate,statusId,0);
                        publishConcour(c);
                }

            }

        });

    }



    /**
     * Writes the record first, then uploads every selected image under "Statut/Concour_image",
     * each under a random name.
     */
    private void publishConcour(classConcour  contest) {
        // on va ajouter le photo dans statut puis dans mes statut

        progressHelper.showLoading();
        uploadCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();
        // The record is written before any upload, so it exists without photos until the URLs
        // arrive. A failure below removes it again.
        statusRef.child(statusId).setValue(contest);
        StorageReference ref = FirebaseStorage.getInstance().getReference("Statut").child("Concour_image");
        for(int i = 0 ; i < selectedImages.size();i++)
        {
            Uri uri  = selectedImages.get(i);
            // A random UUID name keeps each upload from colliding with other files in the same
            // folder.
            StorageReference imageRef = ref.child(UUID.randomUUID().toString());
            // A null entry is skipped and starts no upload.
            if(uri != null) {
                UploadTask uploadTask = imageRef.putFile(uri);
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The download URL is fetched only inside the upload's success callback,
                        // once the file is in Storage.
                        imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // After any upload of this publish has failed, the record is
                                // already removed. Late URLs are therefore dropped instead of
                                // re-creating it with a partial album.
                                if (failed.get()) return;
                                // Keys follow the order in which URLs arrive, not the order of
                                // selection. With three images the keys are photo0, photo1 and
                                // photo2, and the third arrival makes uploadCount 3, equal to the
                                // list size, which finishes the publish.
                                statusRef.child(statusId).child("albumphoto").child("photo"+String.valueOf(uploadCount)).setValue(uri.toString());
                                uploadCount++;
                                if(uploadCount ==  selectedImages.size()){
                                    monstatut mystatut = new monstatut(statusId);
                                    // The user's index entry is written only after every image has
                                    // a stored URL.
                                    userStatusRef.child(statusId).setValue(mystatut);
                                    progressHelper.dismissLoading();
                                            // Opens the contest list as a new activity without
                                            // finishing this one.
                                            Intent intent =new Intent(getBaseContext(), Concour.class);
                                            startActivity(intent);

                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                failed.set(true);
                                // Removing the record also removes any albumphoto entries already
                                // written under it.
                                statusRef.child(statusId).removeValue();
                                progressHelper.dismissLoading();
                            }
                        });
                    }
                });

                // This is registered separately on each upload task, so every failing upload runs
                // it once.
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        failed.set(true);
                        statusRef.child(statusId).removeValue();
                        // Each failed upload shows its own toast with the exception text, and the
                        // form is given back.
                        Toast.makeText(AjouterConcour.this, "Failed "+e.getMessage(), Toast.LENGTH_SHORT).show();
                        progressHelper.dismissLoading();

                    }
                });
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot snapshot) {

                        snapshot.getBytesTransferred();
                        snapshot.getTotalByteCount();

                    }
                });

            }

        }

    }

    @Override
    public void onMultiImageSelected(List<Uri> uri, String tag) {
        // Only the first chosen image is previewed in the circle view. The whole list is copied
        // into selectedImages, replacing any earlier choice.
        com.bumptech.glide.Glide.with(this).load(uri.get(0)).into(imageView);
        selectedImages =new ArrayList<>(uri);
    }

    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        // A single pick replaces the selection with a one-element list.
        selectedImages =new ArrayList<>();
        selectedImages.add(uri);
        com.bumptech.glide.Glide.with(this).load(uri).into(imageView);
    }

    /**
     * Cancelling leaves the previous selection unchanged.
     */
    @Override
    public void onCancelled(boolean isDismissed, String tag) {

    }

    /**
     * The picker calls this to draw each thumbnail in its grid, using Glide.
     */
    @Override
    public void loadImage(Uri uri, ImageView view) {
        com.bumptech.glide.Glide.with(this).load(uri).into(view);
    }
    /**
     * Goes to the contest list by starting it as a new activity. The MenuItem argument is not
     * read.
     */
    public void retour2(MenuItem item){
        Intent intent=new Intent(this.getBaseContext(), Concour.class);
        startActivity(intent);
    }
}

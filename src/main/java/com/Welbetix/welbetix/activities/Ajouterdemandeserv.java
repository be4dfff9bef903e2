/*
 * Lets a signed-in user post a service request: a form with title, gender, wilaya, description and
 * one to six pictures chosen through BSImagePicker. onCreate wires the views, draws the record key
 * from a Realtime Database push, and installs the submit handler. That handler validates the form,
 * writes the user's status entry and calls saveDemande. saveDemande writes the record under
 * Statut/Demande_service, uploads each picture to Firebase Storage and stores its download URL in
 * the record's albumphoto node; after the last URL it opens DemandeService. The picker callbacks
 * fill imageUris, which saveDemande reads, so pictures must be picked before submitting.
 */
package com.Welbetix.welbetix.activities;

import android.annotation.SuppressLint;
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
import com.Welbetix.welbetix.serializable.classDemandeservice;
import com.Welbetix.welbetix.serializable.monstatut;
import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class Ajouterdemandeserv extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {
    /**
     * Shown by saveDemande; dismissed either when the last download URL is stored or when an
     * upload fails.
     */
    LoadingDialog loadingDialog;

    FirebaseDatabase database;
    /**
     * Parent of every service-request record, Statut/Demande_service; this screen's record sits
     * under serviceId.
     */
    DatabaseReference serviceRef;
    /**
     * This user's index of own requests, under User, the user's id, mes_statut and
     * Demande_service; each entry uses the same serviceId key as the record.
     */
    DatabaseReference userStatusRef;
    EditText titleField;
    RadioGroup genderGroup;
    Spinner wilayaSpinner;
    EditText descriptionField;
    Button submitButton;
    String userId;
    /**
     * Key of the record being created, drawn once in onCreate; every submit from this screen
     * writes to this same key, so a repeated submit replaces the earlier record instead of adding
     * one.
     */
    String serviceId;
    TextView pickImageLabel;
    CircleImageView pickedImage;
    /**
     * Counts download URLs stored so far; it names each album entry (photo0, photo1, ...) and ends
     * the save when it equals imageUris.size(). Each submit resets it.
     */
    int photoCount = 0;
    /**
     * Only the picker callbacks onSingleImageSelected and onMultiImageSelected replace this list,
     * and each replaces it entirely.
     */
    private ArrayList<Uri> imageUris;

    /**
     * Writes the record, then starts every upload at once. The loading dialog stays up until every
     * picture's URL has been stored or an upload fails; navigation waits for every URL.
     */
    private void saveDemande(classDemandeservice demande) {
        loadingDialog.showLoading();
        photoCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();

        // setValue replaces whatever is at this key; the record starts without an album, and the
        // albumphoto children are added under it as URLs arrive.
        serviceRef.child(serviceId).setValue(demande);

        // All pictures of every request share the Statut/Demande_service_image folder in Firebase
        // Storage.
        StorageReference storageRef = FirebaseStorage.getInstance().getReference("Statut").child("Demande_service_image");

        for (int i = 0; i < imageUris.size(); i++) {
            Uri imageUri = imageUris.get(i);
            // Each picture gets a new unique object name.
            StorageReference imageRef = storageRef.child(UUID.randomUUID().toString());

            if (imageUri != null) {
                UploadTask uploadTask = imageRef.putFile(imageUri);

                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() // le success listener
                {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // A finished upload gives no link by itself; the download URL is fetched
                        // as a second asynchronous step, and only that result is stored.
                        imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                if (failed.get()) return;
                                // Entries are named by arrival order, not pick order: if the URLs
                                // of three pictures arrive for picture 2, then 0, then 1, those
                                // pictures become photo0, photo1 and photo2 respectively.
                                serviceRef.child(serviceId).child("albumphoto").child("photo" + String.valueOf(photoCount)).setValue(uri.toString());
                                photoCount++;
                                // With three pictures, the third stored URL raises photoCount to
                                // 3, which equals imageUris.size(), so only that callback rewrites
                                // the status entry, closes the dialog and opens DemandeService.
                                if (photoCount == imageUris.size()) {
                                    monstatut monstatut = new monstatut(serviceId);
                                    userStatusRef.child(serviceId).setValue(monstatut);
                                    loadingDialog.dismissLoading();
                                    // DemandeService is started as a new activity; this screen is
                                    // not finished.
                                    Intent intent = new Intent(getBaseContext(), DemandeService.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                });

                uploadTask.addOnFailureListener(new OnFailureListener() { // le failure listener
                    @Override
                    public void onFailure(Exception exception) {
                        failed.set(true);
                        // Removing the record also removes any albumphoto entries already stored
                        // under it; the status entry written at submit is removed too.
                        serviceRef.child(serviceId).removeValue();
                        userStatusRef.child(serviceId).removeValue();
                        // Reports the error and closes the dialog; this picture adds nothing to
                        // photoCount.
                        Toast.makeText(Ajouterdemandeserv.this, "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismissLoading();
                    }
                });

                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() { // le progress listener
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    }
                });
            }
        }
    }

    @Override
    public void loadImage(final Uri uri, ImageView imageView) {
        // The picker calls this delegate to draw each image it lists; Glide loads the URI into the
        // given view.
        Glide.with(this).load(uri).into(imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajouterdemandeserv);
        imageUris = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);

        submitButton = this.findViewById(R.id.ajouterdemserv);
        pickedImage = this.findViewById(R.id.getimagedms);
        pickImageLabel = this.findViewById(R.id.getimagedms2);

        pickImageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is set to allow from one to six pictures per selection and to list
                // every available image.
                BSImagePicker.Builder builder = new BSImagePicker.Builder("com.example.welbetix.fileprovider");
                builder.setMaximumDisplayingImages(Integer.MAX_VALUE);
                builder.isMultiSelect();
                builder.setMinimumMultiSelectCount(1);
                builder.setMaximumMultiSelectCount(6);

                builder.build().show(getSupportFragmentManager(), "picker");

            }
        });

        // Tapping the preview opens the same picker, with the same settings, as tapping the label.
        pickedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BSImagePicker.Builder builder = new BSImagePicker.Builder("com.example.welbetix.fileprovider");
                builder.setMaximumDisplayingImages(Integer.MAX_VALUE);
                builder.isMultiSelect();
                builder.setMinimumMultiSelectCount(1);
                builder.setMaximumMultiSelectCount(6);

                builder.build().show(getSupportFragmentManager(), "picker");

            }
        });

        titleField = this.findViewById(R.id.titredemserv);
        genderGroup = findViewById(R.id.getsexedemserv);
        wilayaSpinner = this.findViewById(R.id.getwilayademserv);
        descriptionField = this.findViewById(R.id.getdescriptiondemserv);

        descriptionField.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // While the description has focus, the parent is told not to intercept touches, so
                // drags scroll the field's own text; an ACTION_SCROLL event hands interception
                // back and is consumed. Returning false leaves normal touch handling to the field.
                if (descriptionField.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        // Requires a signed-in user when the screen opens; this id places the status entry under
        // that user.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        database = FirebaseDatabase.getInstance();
        serviceRef = database.getReference("Statut").child("Demande_service");
        userStatusRef = database.getReference("User").child(userId).child("mes_statut").child("Demande_service");

        // push().getKey() makes a unique, time-ordered key on the device without writing anything;
        // the record only appears when saveDemande sets it.
        serviceId = serviceRef.push().getKey();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleField.getText().toString();
                // RadioGroup reports -1 when no button in it is checked.
                int selectedGenderId = genderGroup.getCheckedRadioButtonId();
                String wilaya = wilayaSpinner.getSelectedItem().toString();
                String description = descriptionField.getText().toString();

                // Checks run in the order title, gender, description, pictures; the first failure
                // shows its message and ends the submit before anything is written.
                if (title.isEmpty()) {
                    titleField.setError(getResources().getString(R.string.Enterletite));
                    titleField.requestFocus();
                    return;
                }
                if (selectedGenderId == -1) {
                    Toast.makeText(Ajouterdemandeserv.this, getResources().getString(R.string.Selectionerlegenre), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (description.isEmpty()) {
                    descriptionField.setError(getResources().getString(R.string.Entrerladescription));
                    descriptionField.requestFocus();
                    return;
                }
                if (imageUris.size() == 0) {
                    Toast.makeText(Ajouterdemandeserv.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The gender check above guarantees a checked id here; the stored gender is the
                // button's visible label.
                RadioButton selectedGenderButton = findViewById(selectedGenderId);
                String gender = selectedGenderButton.getText().toString();


                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String date = format.format(new Date(System.currentTimeMillis()));

                classDemandeservice demande;
                demande = new classDemandeservice(userId, title, gender, wilaya, description, date, serviceId, 0);


                // The status entry is written before the save starts; saveDemande writes it again
                // on completion and removes it if an upload fails.
                monstatut monstatut = new monstatut(serviceId);
                userStatusRef.child(serviceId).setValue(monstatut);

                saveDemande(demande);
            }
        });

    }

    public void retour2(MenuItem item) {
        // Opens DemandeService as a new activity on top; this screen stays in the back stack.
        Intent i = new Intent(getBaseContext(), DemandeService.class);
        startActivity(i);
    }

    @Override
    public void onSingleImageSelected(Uri uri, String requestCode) {
        // A single pick replaces any earlier selection with a one-item list and shows it in the
        // preview.
        imageUris = new ArrayList<>();
        imageUris.add(uri);

        Glide.with(Ajouterdemandeserv.this).load(uri).into(pickedImage);
    }

    @Override
    public void onMultiImageSelected(List<Uri> uris, String requestCode) {
        // Only the first picture is previewed; the picker is set to require at least one, so index
        // 0 is present.
        Glide.with(Ajouterdemandeserv.this).load(uris.get(0)).into(pickedImage);

        imageUris = new ArrayList<>(uris);
    }

    @Override
    public void onCancelled(boolean isMultipleSelect, String requestCode) { }
}

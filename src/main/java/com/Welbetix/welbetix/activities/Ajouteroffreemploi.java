/*
 * Lets a signed-in user post a job offer: a form with title, gender, wilaya, domain, level, age
 * range, description and one to six pictures chosen through BSImagePicker. onCreate wires the
 * views, draws the record key from a Realtime Database push and installs the submit handler, which
 * validates the form, builds a classOffreemploi and passes it to saveOffer. saveOffer writes the
 * record under Statut/Offre_emploi, uploads each picture to Firebase Storage and stores its
 * download URL in the record's albumphoto node. Once the last URL is stored it writes the user's
 * status entry and opens listedemploi; a failed upload or URL lookup deletes the record instead.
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
import com.Welbetix.welbetix.serializable.classOffreemploi;
import com.Welbetix.welbetix.serializable.monstatut;
import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class Ajouteroffreemploi extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {
    /**
     * Shown by saveOffer; dismissed when the last URL is stored, or when an upload or a URL lookup
     * fails.
     */
    private LoadingDialog loadingDialog;
    private FirebaseDatabase database;
    /**
     * Parent of every job-offer record, Statut/Offre_emploi; this screen's record sits under
     * offerId.
     */
    private DatabaseReference offerRef;
    /**
     * This user's index of own offers, under User, the user's id, mes_statut and Offre_emploi; it
     * is written only after every picture URL is stored.
     */
    private DatabaseReference userOfferRef;
    private EditText titleField;
    private RadioGroup genderGroup;
    private Spinner wilayaSpinner;
    private Spinner levelSpinner;
    private Spinner domainSpinner;
    private EditText descriptionField;
    private Button submitButton;
    /**
     * Used at submit to read the current user again before the record is built.
     */
    private FirebaseAuth auth;
    private String userId;
    /**
     * Key of the offer being created, drawn once in onCreate; each submit from this screen writes
     * to this same key, so a second submit replaces the first record.
     */
    private String offerId;
    private TextView pickImageLabel;
    private de.hdodenhof.circleimageview.CircleImageView pickedImage;
    /**
     * Counts download URLs stored so far; it names album entries photo0, photo1, ... and ends the
     * save when it equals imageUris.size(). Each save starts it again at 0.
     */
    private int photoCount = 0;
    /**
     * Only the picker callbacks onSingleImageSelected and onMultiImageSelected replace this list,
     * and each replaces it entirely.
     */
    private ArrayList<Uri> imageUris;
    /**
     * The age bounds stay as typed text; they are joined into one range string rather than parsed.
     */
    private EditText ageMinField;
    private EditText ageMaxField;

    private void saveOffer(classOffreemploi offer) {
        loadingDialog.showLoading();
        photoCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();

        // setValue replaces whatever is at this key; the record starts without an album, and
        // albumphoto children are added as URLs arrive.
        offerRef.child(offerId).setValue(offer);

        // Pictures of every offer share the Statut/offre_empl_image folder in Firebase Storage.
        StorageReference storageRef = FirebaseStorage.getInstance().getReference("Statut").child("offre_empl_image");

        // Uploads start back to back without waiting for one another, so they run concurrently and
        // can finish in any order.
        for (int i = 0; i < imageUris.size(); i++) {
            Uri imageUri = imageUris.get(i);
            // Each picture gets its own random object name, so no upload overwrites another.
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
                                // Names follow arrival order, not pick order: if URLs for pictures
                                // 1, 0 and 2 arrive in that order, picture 1 becomes photo0,
                                // picture 0 photo1 and picture 2 photo2.
                                offerRef.child(offerId).child("albumphoto").child("photo" + String.valueOf(photoCount)).setValue(uri.toString());
                                photoCount++;
                                // With four pictures, the fourth stored URL raises photoCount to
                                // 4, equal to imageUris.size(), so only that callback finishes the
                                // save.
                                if (photoCount == imageUris.size()) {
                                    // The dialog is closed first, then the user's status entry is
                                    // written, then listedemploi is opened as a new activity on
                                    // top of this one.
                                    loadingDialog.dismissLoading();

                                    monstatut monstatut = new monstatut(offerId);
                                    userOfferRef.child(offerId).setValue(monstatut);

                                    Intent intent = new Intent(getBaseContext(), listedemploi.class);
                                    startActivity(intent);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                // A failed URL lookup is treated like a failed upload, blocking
                                // later URLs and deleting the record, but it shows no message.
                                failed.set(true);
                                offerRef.child(offerId).removeValue();
                                loadingDialog.dismissLoading();
                            }
                        });
                    }
                });

                uploadTask.addOnFailureListener(new OnFailureListener() { // le failure listener
                    @Override
                    public void onFailure(Exception exception) {
                        failed.set(true);
                        // Deleting the record also deletes any albumphoto children stored before
                        // the failure; no status entry needs removing, since it is written only on
                        // completion.
                        offerRef.child(offerId).removeValue();
                        // Reports the error and gives the form back; this picture adds nothing to
                        // photoCount, so the save does not end.
                        Toast.makeText(Ajouteroffreemploi.this, "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.ajouteroffreemploi);

        loadingDialog = new LoadingDialog(this);
        imageUris = new ArrayList<>();
        submitButton = findViewById(R.id.ajouteroffemp);
        pickedImage = findViewById(R.id.getimage);
        pickImageLabel = findViewById(R.id.getimage2);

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
        titleField = findViewById(R.id.titreoffemp);
        genderGroup = findViewById(R.id.getsexeoffreemp);
        wilayaSpinner = findViewById(R.id.getwilayaoffemp);
        domainSpinner = findViewById(R.id.getdomaineoffemp);
        levelSpinner = findViewById(R.id.getNiveauoffemp);
        ageMinField = findViewById(R.id.agemin);
        ageMaxField = findViewById(R.id.agemax);
        descriptionField = findViewById(R.id.getdescriptionoffemp);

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

        // Requires a signed-in user when the screen opens; the id places the status path under
        // that user.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        database = FirebaseDatabase.getInstance();
        offerRef = database.getReference("Statut").child("Offre_emploi");
        userOfferRef = database.getReference("User").child(userId).child("mes_statut").child("Offre_emploi");

        // push().getKey() makes a unique, time-ordered key on the device without writing anything;
        // the record exists only once saveOffer sets it.
        offerId = offerRef.push().getKey();
        auth = FirebaseAuth.getInstance();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleField.getText().toString();

                int selectedGenderId = genderGroup.getCheckedRadioButtonId();
                // Looked up before validation: with nothing checked the id is -1 and no button is
                // found, but the button's text is read only after the gender check passes.
                RadioButton selectedGenderButton = findViewById(selectedGenderId);

                String wilaya = wilayaSpinner.getSelectedItem().toString();
                String domain = domainSpinner.getSelectedItem().toString();
                String level = levelSpinner.getSelectedItem().toString();

                String maxAge = ageMaxField.getText().toString();
                String minAge = ageMinField.getText().toString();
                // For bounds 18 and 35 this gives "18 - 35"; it is built before validation and
                // used only once both parts are non-empty.
                String age = minAge + " - " + maxAge;

                String description = descriptionField.getText().toString();

                // Checks run in the order title, age, gender, description, pictures; the first
                // failure shows its message and ends the submit before anything is written.
                if (title.isEmpty()) {
                    titleField.setError(getResources().getString(R.string.Enterletite));
                    titleField.requestFocus();
                    return;
                }
                // Only presence is checked: each bound must hold some text.
                if (minAge.isEmpty() || maxAge.isEmpty()) {
                    Toast.makeText(Ajouteroffreemploi.this, "Donnez l'age", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedGenderId == -1) {
                    Toast.makeText(Ajouteroffreemploi.this, getResources().getString(R.string.Selectionerlegenre), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (description.isEmpty()) {
                    descriptionField.setError(getResources().getString(R.string.Entrerladescription));
                    descriptionField.requestFocus();
                    return;
                }
                if (imageUris.size() == 0) {
                    Toast.makeText(Ajouteroffreemploi.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The user is read again at submit, and userId is refreshed from it before the
                // record is built.
                FirebaseUser user = auth.getCurrentUser();
                String gender = selectedGenderButton.getText().toString();
                userId = user.getUid();

                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                String date = dateFormat.format(new Date(System.currentTimeMillis()));
                // The record carries its own key, offerId, together with the poster's id and the
                // combined age text.
                classOffreemploi offer = new classOffreemploi(userId, title, gender, wilaya, domain, level, age, description, date, offerId, 0);

                saveOffer(offer);
            }
        });

    }

    public void retour2(MenuItem item) {
        // Opens listedemploi as a new activity on top; this screen stays in the back stack.
        Intent i = new Intent(getBaseContext(), listedemploi.class);
        startActivity(i);
    }

    @Override
    public void onSingleImageSelected(Uri uri, String requestCode) {
        // A single pick replaces any earlier selection with a one-item list and shows it in the
        // preview.
        imageUris = new ArrayList<>();
        imageUris.add(uri);

        Glide.with(Ajouteroffreemploi.this).load(uri).into(pickedImage);
    }

    @Override
    public void onMultiImageSelected(List<Uri> uris, String requestCode) {
        // Only the first picture is previewed; the picker is set to require at least one, so index
        // 0 is present.
        Glide.with(Ajouteroffreemploi.this).load(uris.get(0)).into(pickedImage);

        imageUris = new ArrayList<>(uris);
    }

    @Override
    public void onCancelled(boolean moved, String requestCode) { }
}

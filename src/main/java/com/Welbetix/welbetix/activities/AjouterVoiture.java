/*
 * Lets a signed-in user post a car for sale. onCreate binds the form, and the BSImagePicker
 * callbacks fill photoUris. The add button checks the fields and then calls saveVoiture, which
 * writes the listing under Statut/Vente_achat/voitures at itemKey. It then uploads each photo
 * under the user's storage folder and stores each download URL under the listing's albumphoto
 * node. When all URLs are stored, a monstatut holding the key goes under the user's mes_statut
 * node and ListeVoiture opens. A failed upload or a failed URL lookup removes the listing. The
 * click handler and the callbacks share itemKey, uploadedCount and photoUris.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.serializable.VoitureClass;
import com.Welbetix.welbetix.serializable.monstatut;
import com.asksira.bsimagepicker.BSImagePicker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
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

public class AjouterVoiture extends AppCompatActivity implements
        BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {

    /**
     * Node that holds every car listing; this screen writes only its child at itemKey.
     */
    DatabaseReference statusRef;
    /**
     * The user's own index of car listings; an entry appears here only once every photo URL of the
     * listing is stored.
     */
    DatabaseReference userStatusRef;

    CircleImageView photoImage;
    TextView photoLabel;
    /**
     * Stays null until the picker returns, and each pick replaces the whole list; the submit check
     * rejects both null and empty.
     */
    private ArrayList<Uri> photoUris;

    EditText titleEditText;
    EditText priceEditText;
    EditText descriptionEditText;
    EditText kilometrageEditText;
    Spinner boiteSpinner;
    Spinner energieSpinner;

    Spinner wilayaSpinner;
    Spinner marqueSpinner;

    Button addButton;

    String userId;
    /**
     * Set once per activity instance, so submitting again from this screen overwrites the same
     * listing node.
     */
    String itemKey;

    LoadingDialog loadingDialog;

    /**
     * Number of photo URLs stored for the current submit; it supplies the next albumphoto key and
     * marks completion when it equals photoUris.size().
     */
    int uploadedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajouter_voiture);

        // Requires a signed-in user when the activity starts, since the uid is read directly from
        // the current user.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        statusRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("voitures");
        userStatusRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Vente_achat").child("voitures");

        // push().getKey() creates a unique key on the device without writing to the database.
        itemKey = statusRef.push().getKey();

        loadingDialog = new LoadingDialog(this);


        titleEditText = findViewById(R.id.gettitrev);
        priceEditText = findViewById(R.id.getprixv);
        descriptionEditText = findViewById(R.id.getdescriptionv);
        wilayaSpinner = findViewById(R.id.getwilayav);
        marqueSpinner = findViewById(R.id.getmarquev);
        energieSpinner = findViewById(R.id.getenergie);
        boiteSpinner = findViewById(R.id.getboite);
        kilometrageEditText = findViewById(R.id.getkilo);


        // Lets the focused description field scroll instead of its parent
        descriptionEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (descriptionEditText.hasFocus()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                // Returning false leaves the touch to the EditText, so editing the description
                // still works.
                return false;
            }
        });

        addButton = findViewById(R.id.ajoutervoiture);
        photoImage = findViewById(R.id.getimage);
        photoLabel = findViewById(R.id.getimage2);

        // The preview image and the label both open the same picker, limited to between 1 and 6
        // photos.
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BSImagePicker.Builder picker = new BSImagePicker.Builder("com.example.welbetix.fileprovider");

                picker.setMaximumDisplayingImages(Integer.MAX_VALUE);
                picker.isMultiSelect();
                picker.setMinimumMultiSelectCount(1);
                picker.setMaximumMultiSelectCount(6);
                picker.build().show(getSupportFragmentManager(), "picker");
            }
        });

        photoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BSImagePicker.Builder picker = new BSImagePicker.Builder("com.example.welbetix.fileprovider");

                picker.setMaximumDisplayingImages(Integer.MAX_VALUE);
                picker.isMultiSelect();
                picker.setMinimumMultiSelectCount(1);
                picker.setMaximumMultiSelectCount(6);
                picker.build().show(getSupportFragmentManager(), "picker");
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String titre = titleEditText.getText().toString();
                String wilaya = wilayaSpinner.getSelectedItem().toString();
                String marque = marqueSpinner.getSelectedItem().toString();
                String energie = energieSpinner.getSelectedItem().toString();
                String boite = boiteSpinner.getSelectedItem().toString();
                String kilometrage = kilometrageEditText.getText().toString();
                String prix = priceEditText.getText().toString();
                String description = descriptionEditText.getText().toString();

                // Checks run in order, and only the first failing field gets the error and focus:
                // title, price, description, mileage, then photos.
                if (titre.isEmpty()) {
                    titleEditText.setError(getResources().getString(R.string.Enterletite));
                    titleEditText.requestFocus();
                } else if (!prix.matches("\\d{1,10}") || Long.parseLong(prix) > Integer.MAX_VALUE) {
                    priceEditText.setError(getResources().getString(R.string.Entrer_le_prix));
                    priceEditText.requestFocus();
                } else if (description.isEmpty()) {
                    descriptionEditText.setError(getResources().getString(R.string.Entrerladescription));
                    descriptionEditText.requestFocus();
                } else if (priceEditText.getText().toString().isEmpty()) {
                    priceEditText.setError("Entrer le prix");
                    priceEditText.requestFocus();
                } else if (kilometrage.isEmpty()) {
                    kilometrageEditText.setError("Entrez le kilométrage");
                    kilometrageEditText.requestFocus();
                } else if (photoUris == null || photoUris.size() == 0) {
                    Toast.makeText(AjouterVoiture.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                } else {
                    // Safe because the price check above has already limited the text to digits
                    // within the int range.
                    int vrai_prix = Integer.parseInt(priceEditText.getText().toString());
                    // Formatted with the device's default time zone and locale, and stored as text
                    // such as "03/14/2024 09:05:00".
                    String amTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis()));

                    // The mileage is parsed to an int here, while the spinner choices are stored
                    // as their displayed text.
                    VoitureClass new_voiture = new VoitureClass(titre,wilaya, marque, energie,boite,Integer.parseInt(kilometrage), description, amTime, vrai_prix, 0, userId);

                    saveVoiture(new_voiture);

                }
            }
        });
    }


    /**
     * Runs only after validation, so photoUris holds at least one photo when it starts.
     */
    private void saveVoiture(final VoitureClass new_voiture) {

        // The dialog stays up until the last photo URL has been stored, or an upload fails.
        loadingDialog.showLoading();
        uploadedCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();
        // The listing exists before any upload begins and has no photos until the URLs arrive.
        statusRef.child(itemKey).setValue(new_voiture);
        // Car photos sit under the user's own id in storage. Each object gets a random unique name.
        StorageReference user_status_folder = com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child(userId).child("Statut").child("Venteachat_image").child("voitures");
        // All uploads start together, so their callbacks can complete in any order.
        for (int i =0; i < photoUris.size(); i++){
            Uri image_uri = photoUris.get(i);
            final StorageReference photo_status_folder = user_status_folder.child(UUID.randomUUID().toString());
            if (image_uri != null) {

                UploadTask uploadTask = photo_status_folder.putFile(image_uri);
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The download URL is requested only after the file has finished
                        // uploading, because the object exists only then.
                        photo_status_folder.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                if (failed.get()) return;
                                // Listeners run on the main thread, so the count moves one step at
                                // a time. Keys follow arrival order, not selection order: URLs
                                // arriving as B, A, C give photo0=B, photo1=A, photo2=C.
                                statusRef.child(itemKey).child("albumphoto").child("photo"+String.valueOf(uploadedCount)).setValue(uri.toString());
                                uploadedCount += 1;
                                // Only the callback that stores the last URL reaches this; with 4
                                // photos it runs when the count becomes 4.
                                if (uploadedCount == photoUris.size()){
                                    monstatut new_status = new monstatut(itemKey);
                                    userStatusRef.child(itemKey).setValue(new_status);
                                    loadingDialog.dismissLoading();
                                    Intent i = new Intent(getBaseContext(), ListeVoiture.class);
                                    startActivity(i);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                // A failed URL lookup has the same effect as a failed upload, but
                                // it shows no message.
                                failed.set(true);
                                statusRef.child(itemKey).removeValue();
                                loadingDialog.dismissLoading();
                            }
                        });
                    }
                });
                // Marks this submit as failed so later URLs are dropped, then deletes the listing
                // with any URLs already written.
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(final Exception exception) {
                        failed.set(true);
                        // Files already in storage stay there, since nothing here deletes them.
                        statusRef.child(itemKey).removeValue();
                        Toast.makeText(AjouterVoiture.this, "Failed "+exception.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismissLoading();
                    }
                });
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        taskSnapshot.getBytesTransferred();
                        taskSnapshot.getTotalByteCount();
                    }
                });
            }
        }
    }

    /**
     * Cancelling the picker leaves the earlier selection in place.
     */
    @Override
    public void onCancelled(boolean dismissed, String via) {

    }

    @Override
    public void onMultiImageSelected(List<Uri> uris, String via) {
        // Copies the picker's list and previews its first photo; the picker's minimum of 1
        // guarantees that element exists.
        photoUris = new ArrayList<>(uris);
        Uri image_uri = uris.get(0);
        com.bumptech.glide.Glide.with(AjouterVoiture.this).load(image_uri).into(photoImage);
    }

    @Override
    public void onSingleImageSelected(Uri uri, String via) {
        // Wraps the single photo in a list so saveVoiture treats both kinds of pick the same way.
        photoUris = new ArrayList<>();
        photoUris.add(uri);
        com.bumptech.glide.Glide.with(AjouterVoiture.this).load(uri).into(photoImage);
    }

    /**
     * Called by the picker to draw its thumbnails, using Glide.
     */
    @Override
    public void loadImage(Uri uri, ImageView imageView) {
        com.bumptech.glide.Glide.with(AjouterVoiture.this).load(uri).into(imageView);
    }



    /**
     * Opens the car list without calling finish(), and the form's contents are not saved.
     */
    public void retour2(MenuItem menuItem) {
        Intent i = new Intent(getBaseContext(), ListeVoiture.class);
        startActivity(i);
    }
}

/*
 * Lets a signed-in user post a computer for sale. onCreate binds the form, and the BSImagePicker
 * callbacks fill photoUris. The add button validates the fields and then calls saveOrdinateur,
 * which first writes the listing under Statut/Vente_achat/ordinateurs at itemKey. It then uploads
 * each photo to Firebase Storage and stores each download URL under the listing's albumphoto node.
 * Once every URL is stored, a monstatut holding the key goes under the user's own mes_statut node
 * and the computer list opens; a failed upload deletes the listing instead. The click handler and
 * the upload callbacks share itemKey, uploadedCount and photoUris.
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
import com.Welbetix.welbetix.serializable.Ordinaterclass;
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

public class AjouterOrdinateur extends AppCompatActivity implements
        BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {

    /**
     * Node that holds every computer listing; this screen writes only its child at itemKey.
     */
    DatabaseReference statusRef;
    /**
     * The user's own index of computer listings; an entry appears here only after all photo URLs
     * of a listing are stored.
     */
    DatabaseReference userStatusRef;

    CircleImageView photoImage;
    TextView photoLabel;
    /**
     * Stays null until the picker returns, and each pick replaces the whole list rather than
     * adding to it; the submit check treats null and empty alike.
     */
    private ArrayList<Uri> photoUris;

    EditText titleEditText;
    EditText priceEditText;
    EditText descriptionEditText;

    Spinner wilayaSpinner;
    Spinner etatSpinner;
    Spinner marqueSpinner;
    Spinner processorSpinner;
    Spinner ramSpinner;
    Spinner sizeSpinner;
    Spinner deliverySpinner;

    Button addButton;

    String userId;
    /**
     * Fixed once per activity instance, so a second submit from the same screen writes over the
     * same listing node instead of creating a new one.
     */
    String itemKey;

    LoadingDialog loadingDialog;

    /**
     * Counts photo URLs stored for the current submit; it names the next albumphoto child and
     * signals completion when it equals photoUris.size().
     */
    int uploadedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajouter_ordinateur);

        // Requires a signed-in user when the activity starts, since the uid is read straight from
        // the current user.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        statusRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("ordinateurs");
        userStatusRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Vente_achat").child("ordinateurs");

        // push().getKey() makes a unique, time-ordered key on the device without writing anything,
        // so the key exists before the form is filled.
        itemKey = statusRef.push().getKey();

        loadingDialog = new LoadingDialog(this);

        titleEditText = findViewById(R.id.gettitre);
        priceEditText = findViewById(R.id.getprix);
        descriptionEditText = findViewById(R.id.getdescription);

        wilayaSpinner = findViewById(R.id.getwilaya);
        etatSpinner = findViewById(R.id.getetat);
        marqueSpinner = findViewById(R.id.getmarque);
        processorSpinner = findViewById(R.id.getprocesseur);
        ramSpinner = findViewById(R.id.getram);
        sizeSpinner = findViewById(R.id.gettaille);
        deliverySpinner = findViewById(R.id.getlivraison);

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
                // Returning false lets the EditText handle the touch itself, so typing and cursor
                // placement keep working.
                return false;
            }
        });

        addButton = findViewById(R.id.Ajouterpc);
        photoImage = findViewById(R.id.getimage);
        photoLabel = findViewById(R.id.getimage2);

        // Tapping the preview or the label opens the same picker, which allows from 1 to 6 photos.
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
                String etat = etatSpinner.getSelectedItem().toString();
                String marque = marqueSpinner.getSelectedItem().toString();
                String ram = ramSpinner.getSelectedItem().toString();
                String processeur = processorSpinner.getSelectedItem().toString();
                String taille = sizeSpinner.getSelectedItem().toString();
                String description = descriptionEditText.getText().toString();
                String prix = priceEditText.getText().toString();
                String livraison = deliverySpinner.getSelectedItem().toString();

                // Checks run in order. Only the first empty (or, for the price, invalid) field gets
                // the error and focus.
                if (titre.isEmpty()) {
                    titleEditText.setError(getResources().getString(R.string.Enterletite));
                    titleEditText.requestFocus();
                } else if (!prix.matches("\\d{1,10}") || Long.parseLong(prix) > Integer.MAX_VALUE) {
                    // An empty price, or one that is not a whole number within the int range.
                    priceEditText.setError(getResources().getString(R.string.Entrer_le_prix));
                    priceEditText.requestFocus();
                } else if (description.isEmpty()) {
                    descriptionEditText.setError(getResources().getString(R.string.Entrerladescription));
                    descriptionEditText.requestFocus();
                } else if (photoUris == null || photoUris.size() == 0) {
                    Toast.makeText(AjouterOrdinateur.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                } else {

                    // Safe here because the price check above passes only 1 to 10 ASCII digits
                    // with a value of at most 2147483647. parseLong runs only after the regex
                    // matched, so "12a" or "" never reach it; "2147483648" is rejected, while
                    // "007" passes and becomes 7.
                    int price = Integer.parseInt(priceEditText.getText().toString());
                    // Uses the device's default time zone and locale, so the stored text reads
                    // like "03/14/2024 09:05:00" in local time and is saved as a string, not a
                    // timestamp.
                    String dateText = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis()));

                    // The spinner values are stored as their displayed text.
                    Ordinaterclass newordinateur = new Ordinaterclass(titre,wilaya, etat, marque, ram, processeur, taille, description, dateText, price, 0, userId,livraison);

                    saveOrdinateur(newordinateur);

                }
            }
        });
    }


    /**
     * Called only after validation, so photoUris holds at least one entry when this runs.
     */
    private void saveOrdinateur(final Ordinaterclass new_ordinateur) {

        // The dialog stays up until the last photo URL has been stored, or an upload fails.
        loadingDialog.showLoading();
        uploadedCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();
        // The listing is written before any photo upload starts, so it can exist briefly without
        // photos.
        statusRef.child(itemKey).setValue(new_ordinateur);
        StorageReference imagesFolder = com.google.firebase.storage.FirebaseStorage.getInstance().getReference("Statut").child("Venteachat_image").child("ordinateur");
        // Every upload starts at once in this loop; their callbacks can arrive in any order.
        for (int i =0; i < photoUris.size(); i++){
            Uri imageUri = photoUris.get(i);
            // Each storage object gets a unique name, so no other upload overwrites it.
            final StorageReference photoRef = imagesFolder.child(UUID.randomUUID().toString());
            if (imageUri != null) {

                UploadTask uploadTask = photoRef.putFile(imageUri);
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The public URL is fetched only after the file has fully uploaded,
                        // because the object does not exist before then.
                        photoRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                if (failed.get()) return;
                                // Task listeners added without an executor run on the main thread,
                                // so these increments happen one at a time. Keys follow the order
                                // in which the URLs arrive, not the order of selection: with three
                                // photos whose URLs come back as B, A, C, this stores photo0=B,
                                // photo1=A, photo2=C.
                                statusRef.child(itemKey).child("albumphoto").child("photo"+String.valueOf(uploadedCount)).setValue(uri.toString());
                                uploadedCount += 1;
                                // Only the callback that stores the last URL gets here; with 3
                                // photos it fires when the count goes from 2 to 3.
                                if (uploadedCount == photoUris.size()){
                                    monstatut new_status = new monstatut(itemKey);
                                    userStatusRef.child(itemKey).setValue(new_status);
                                    loadingDialog.dismissLoading();
                                    Intent i = new Intent(getBaseContext(), listrordinateur.class);
                                    startActivity(i);
                                }
                            }
                        });
                    }
                });
                // Listens only for a failure of the upload itself; once one fires, URLs that
                // arrive later for this submit are ignored.
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(final Exception exception) {
                        failed.set(true);
                        // Removes the whole listing, including any albumphoto URLs already
                        // written; files already uploaded to storage are not deleted here.
                        statusRef.child(itemKey).removeValue();
                        Toast.makeText(AjouterOrdinateur.this, "Failed "+exception.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Cancelling the picker keeps whatever photos were chosen before.
     */
    @Override
    public void onCancelled(boolean dismissed, String via) {

    }

    /**
     * The picker's minimum count of 1 means the list has a first element here, and that first
     * photo becomes the preview.
     */
    @Override
    public void onMultiImageSelected(List<Uri> uris, String via) {
        photoUris = new ArrayList<>(uris);
        Uri imageUri = uris.get(0);
        com.bumptech.glide.Glide.with(AjouterOrdinateur.this).load(imageUri).into(photoImage);
    }

    /**
     * Wraps the single pick in a one-element list, so saveOrdinateur handles both kinds of pick
     * the same way.
     */
    @Override
    public void onSingleImageSelected(Uri uri, String via) {
        photoUris = new ArrayList<>();
        photoUris.add(uri);
        com.bumptech.glide.Glide.with(AjouterOrdinateur.this).load(uri).into(photoImage);
    }

    /**
     * The picker calls this to draw its own thumbnails and leaves the loading to Glide.
     */
    @Override
    public void loadImage(Uri uri, ImageView imageView) {
        com.bumptech.glide.Glide.with(AjouterOrdinateur.this).load(uri).into(imageView);
    }



    /**
     * Opens the computer list without calling finish(), so nothing already entered on this form is
     * saved.
     */
    public void retour2(MenuItem menuItem) {
        Intent i = new Intent(getBaseContext(), listrordinateur.class);
        startActivity(i);
    }
}

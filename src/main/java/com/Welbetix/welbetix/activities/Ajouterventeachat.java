/*
 * Lets a signed-in user post a sale listing in the category passed as the "categorie" extra. That
 * category picks both the listing node under Statut/Vente_achat and the user's matching node. On
 * submit, the form is checked in a fixed order and turned into a venteclass holding the key, the
 * category and the poster's id. Pictures chosen through BSImagePicker replace selectedImages.
 * Publishing uploads each picture to Firebase Storage and stores its download URL under the
 * listing's albumphoto child; after the last URL it links the listing to the user and opens
 * VenteAchat, with pushKey and uploadedCount shared by the listing write, every upload callback
 * and the user link.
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
import com.Welbetix.welbetix.VenteAchat;
import com.Welbetix.welbetix.serializable.monstatut;
import com.Welbetix.welbetix.serializable.venteclass;
import com.asksira.bsimagepicker.BSImagePicker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;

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
 * The picker interfaces let BSImagePicker return selections, cancellations and thumbnail loading
 * to this activity.
 */
public class Ajouterventeachat extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {

    EditText titleField;
    EditText priceField;
    EditText descriptionField;
    Spinner wilayaSpinner;
    Spinner etatSpinner;
    Button addButton;
    int uploadedCount = 0;
    /**
     * Read from the launching intent; it becomes a path segment in both database references and is
     * stored in the listing.
     */
    String category;
    CircleImageView mainImage;
    DatabaseReference statusRef, userStatusRef;
    /**
     * Each picker selection replaces the whole list rather than adding to it.
     */
    ArrayList<Uri> selectedImages;
    TextView categoryTitle;
    TextView addImageText;
    String userId;
    FirebaseDatabase database;
    LoadingDialog loadingDialog;
    Spinner deliverySpinner;
    /**
     * Made once per activity instance, so submitting again after a failed upload reuses the same
     * listing key.
     */
    String pushKey;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ajouterventeachat);
        // Set before any picker callback can run, so the submit check can rely on size alone.
        selectedImages = new ArrayList<>();
        Intent intent = getIntent();
        category = intent.getStringExtra("categorie");

        loadingDialog=new LoadingDialog(this);

        titleField = findViewById(R.id.titrevente);
        wilayaSpinner = findViewById(R.id.wilayavente);
        etatSpinner = findViewById(R.id.getetatvente);
        priceField = findViewById(R.id.getprix);
        deliverySpinner = findViewById(R.id.getlivraison);

        categoryTitle = findViewById(R.id.titlecat);
        // The category name is shown as the screen title.
        categoryTitle.setText(category);

        descriptionField = findViewById(R.id.getdescriptionvente);
        database = FirebaseDatabase.getInstance();

        // Expects a signed-in user: with none, getCurrentUser returns null and getUid throws.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        statusRef = database.getReference("Statut").child("Vente_achat").child(category);

        userStatusRef = database.getReference("User").child(userId).child("mes_statut").child("Vente_achat").child(category);
      // push() only generates a unique key on the client; nothing is stored until publishVente.
      pushKey= statusRef.push().getKey();

        // Lets the focused description field scroll instead of its parent
        descriptionField.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (descriptionField.hasFocus()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // A scroll event returns interception to the parent and is consumed. Other
                    // events return false and reach the field.
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });


        mainImage = findViewById(R.id.getimage);
        addImageText = findViewById(R.id.getimage2);

        mainImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each click builds a fresh multi-select picker allowing 1 to 6 pictures; results
                // come back through the selection callbacks below.
                BSImagePicker.Builder picker = new BSImagePicker.Builder("com.example.welbetix.fileprovider");
                picker.setMaximumDisplayingImages(Integer.MAX_VALUE);
                picker.isMultiSelect();
                picker.setMinimumMultiSelectCount(1);
                picker.setMaximumMultiSelectCount(6);
                picker.build().show(getSupportFragmentManager(), "picker");
            }
        });

        // The label opens the same picker as the image.
        addImageText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BSImagePicker.Builder picker = new BSImagePicker.Builder("com.example.welbetix.fileprovider");
                picker.setMaximumDisplayingImages(Integer.MAX_VALUE);
                picker.isMultiSelect();
                picker.setMinimumMultiSelectCount(1);
                picker.setMaximumMultiSelectCount(6);
                picker.build().show(getSupportFragmentManager(), "picker");
            }
        });

        // Reassigns the same extra; the two database references built above keep the value read
        // earlier.
        if (intent.hasExtra("categorie")) {
            this.category = intent.getStringExtra("categorie");}
        addButton = findViewById(R.id.ajoutervente);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String titre = titleField.getText().toString();
                String wilaya = wilayaSpinner.getSelectedItem().toString();
                String etat = etatSpinner.getSelectedItem().toString();
                String description = descriptionField.getText().toString();
                String price = priceField.getText().toString();
                String delivery = deliverySpinner.getSelectedItem().toString();
                EditText invalidField;
                // Checked in the order title, price, description, and only the first empty one (or
                // an invalid price) gets an error and focus. Pictures are checked last.
                if (titre.isEmpty()) {
                    titleField.setError(getResources().getString(R.string.Enterletite));
                    invalidField = titleField;
                } else if (!price.matches("\\d{1,10}") || Long.parseLong(price) > Integer.MAX_VALUE) {
                    priceField.setError(getResources().getString(R.string.Entrer_le_prix));
                    invalidField = priceField;
                } else if (!description.isEmpty()) {
                    if (selectedImages.size() == 0) {
                        Toast.makeText(Ajouterventeachat.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The price check above lets only a whole number within the int range through.
                    int priceValue = Integer.parseInt(price);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // Month-first date with a 24-hour clock, in the device's default time zone.
                    String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    // The venteclass carries pushKey and category, the same values that name its
                    // node in the database.
                    publishVente(new venteclass(userId,titre,wilaya,etat,description,date,pushKey,category,0,priceValue,delivery));
                    return;
                } else {
                    descriptionField.setError(getResources().getString(R.string.Entrerladescription));
                    invalidField = descriptionField;
                }
                // Reached only from the error branches; publishing and the missing-picture toast
                // both return first.
                invalidField.requestFocus();
            }
        });
    }

    /**
     * Shows the loading dialog, writes the listing, then starts one upload per picture; the
     * callbacks finish the work after this method returns.
     */
    private void publishVente(venteclass venteclass) {
        loadingDialog.showLoading();
        uploadedCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();

      // Writing the listing first lets photo URLs land under an existing node, and lets one
      // removeValue on failure delete the listing with its URLs.
      statusRef.child(pushKey).setValue(venteclass);

        // This folder is shared by every category, so each file gets a random name of its own.
        StorageReference ref = com.google.firebase.storage.FirebaseStorage.getInstance().getReference("Statut").child("Venteachat_image");
        // Uploads every picture and stores its download URL; once all are done the status is linked to the user
        for (int i = 0; i < this.selectedImages.size(); i++) {
            Uri uri = this.selectedImages.get(i);
            final StorageReference imageRef = ref.child(UUID.randomUUID().toString());
            // A null entry starts no upload.
            if (uri != null) {
                final UploadTask uploadTask = imageRef.putFile(uri);
               uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    public void onSuccess(UploadTask.TaskSnapshot snapshot) {

                        // The URL is requested only once the file is in storage.
                        imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            public void onSuccess(Uri downloadUri) {
                                if (failed.get()) return;

                              // The key uses uploadedCount when each URL arrives, so photo0,
                              // photo1 and so on follow completion order, not selection order.
                              statusRef.child(pushKey)
                                       .child("albumphoto").
                                        child("photo"+ String.valueOf(uploadedCount)).setValue(downloadUri.toString());
                                uploadedCount++;
                                // Linking to the user, closing the dialog and moving to VenteAchat
                                // happen only once every picture has a URL. A failed upload is
                                // never counted: it shows a toast and closes the dialog, so the
                                // user can submit again.
                                if (uploadedCount== selectedImages.size()) {
                                    // The user's node keeps only the listing key, under that same
                                    // key, pointing back to the listing in Statut.
                                    monstatut userStatus = new monstatut(pushKey);

                                   userStatusRef.child(pushKey)
                                            .setValue(userStatus);
                                    loadingDialog.dismissLoading();
                                    Intent intent = new Intent(getBaseContext(), VenteAchat.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                });

                uploadTask.addOnFailureListener(new OnFailureListener() {
                    public void onFailure(Exception exc) {
                        failed.set(true);
                        // Deletes the listing together with any photo URLs already stored under
                        // it.
                        statusRef.child(pushKey).removeValue();
                        Toast.makeText(Ajouterventeachat.this, "Failed " + exc.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismissLoading();
                    }
                });
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    public void onProgress(UploadTask.TaskSnapshot snapshot) {
                        snapshot.getBytesTransferred();
                        snapshot.getTotalByteCount();
                    }
                });
            }
        }

    }

    /**
     * Copies the picker's list into a new ArrayList and previews its first picture.
     */
    public void onMultiImageSelected(List<Uri> list, String tag) {
        this.selectedImages = new ArrayList<Uri>(list);
        com.bumptech.glide.Glide.with(this).load(list.get(0)).into(this.mainImage);
    }

    /**
     * Cancelling keeps the earlier selection.
     */
    public void onCancelled(boolean isMultiSelect, String tag) {
    }

    /**
     * A single pick replaces the selection with a one-element list.
     */
    public void onSingleImageSelected(Uri uri, String tag) {
        this.selectedImages = new ArrayList<Uri>();
        this.selectedImages.add(uri);
        com.bumptech.glide.Glide.with(this).load(uri).into(this.mainImage);
    }

    /**
     * Lets the picker draw its thumbnails with Glide.
     */
    public void loadImage(Uri uri, ImageView imageView) {
        com.bumptech.glide.Glide.with(this).load(uri).into(imageView);
    }

    /**
     * Opens VenteAchat without finishing this activity.
     */
    public void retour2(MenuItem menuItem) {
        startActivity(new Intent(getBaseContext(), VenteAchat.class));
    }
}

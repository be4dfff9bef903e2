/*
 * Activity screen that publishes a sale listing under Statut/Vente_achat/Electromenage. The user
 * fills a title, price, description, wilaya, condition, brand and delivery spinners, and picks one
 * to six images. onCreate resolves the signed-in user, the public and per-user database paths and
 * a single push key, then wires the touch handling, the two picker triggers and the submit button.
 * Submit checks the fields in order, converts the price to an int and passes an ElectromenageClass
 * to publishElectro. publishElectro writes the record, uploads each image and adds its download
 * URL; after the last URL it indexes the key under the user's mes_statut and opens
 * ListeElectroMen.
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
import com.Welbetix.welbetix.serializable.ElectromenageClass;
import com.Welbetix.welbetix.serializable.monstatut;
import com.asksira.bsimagepicker.BSImagePicker;
import com.google.firebase.auth.FirebaseAuth;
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

public class AjouterElectoMenage  extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener,
        BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {
    /**
     * Counts the download URLs stored during the current publish. It names each photoN key, and
     * when it equals the image count it triggers the finishing step. publishElectro resets it to
     * 0.
     */
    int uploadCount = 0;
    EditText descriptionEdit, priceEdit, titleEdit;
    Spinner wilayaSpinner,conditionSpinner,deliverySpinner,brandSpinner;
    Button submitButton;

    TextView  imageLabel;
    private ArrayList<Uri> selectedImages;
    CircleImageView  imageView;
    DatabaseReference userStatusRef ,statusRef;
    /**
     * statusId is generated once in onCreate, so repeated publishes from this screen reuse one
     * key. userId is the signed-in user's uid.
     */
    String statusId,userId;
    LoadingDialog progressHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajouter_electo_menage);
        // The current user is dereferenced directly, so the screen requires someone to be signed
        // in.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // database

         statusRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Electromenage");
         // The user's index mirrors the public path:
         // User/<uid>/mes_statut/Vente_achat/Electromenage/<statusId>.
         userStatusRef = FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Vente_achat").child("Electromenage");
         // push() makes the key locally. Nothing is stored until publishElectro runs.
         statusId = statusRef.push().getKey();

        progressHelper = new LoadingDialog(this);

        titleEdit = findViewById(R.id.gettitre);
        priceEdit = findViewById(R.id.getprix);
        descriptionEdit = findViewById(R.id.getdescription);
        wilayaSpinner = findViewById(R.id.getwilaya);
        brandSpinner = findViewById(R.id.getmarque);
        deliverySpinner = findViewById(R.id.getlivraison);
        conditionSpinner = findViewById(R.id.getetat);
        submitButton = findViewById(R.id.Ajouterelc);
        imageView = findViewById(R.id.getimage);
        imageLabel = findViewById(R.id.getimage2);
        selectedImages = new ArrayList<>();


        // let the description field scroll inside the parent layout
        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (descriptionEdit.hasFocus()) {
                    // While the field is focused, the parent may not intercept touches, so drags
                    // scroll the description. Returning false lets the EditText process the event.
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
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Multi-select picker allowing one to six images, with results returned through
                // the picker callbacks below. The image label opens the same picker.
                BSImagePicker.Builder picker = new BSImagePicker.Builder("com.example.welbetix.fileprovider");
                picker.setMaximumDisplayingImages(Integer.MAX_VALUE);
                picker.isMultiSelect();
                picker.setMinimumMultiSelectCount(1);
                picker.setMaximumMultiSelectCount(6);
                picker.build().show(getSupportFragmentManager(), "picker");

            }
        });
        imageLabel.setOnClickListener(new View.OnClickListener() {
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

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String titre = titleEdit.getText().toString();
                // Spinner values are read as their displayed text, which needs each spinner to
                // have a selected item.
                String wilaya = wilayaSpinner.getSelectedItem().toString();
                String etat =  conditionSpinner.getSelectedItem().toString();
                String marque =brandSpinner.getSelectedItem().toString();
                String livraison =deliverySpinner.getSelectedItem().toString();
                String description = descriptionEdit.getText().toString();
                String prix = priceEdit.getText().toString();


                // Title, a valid price, description and at least one image are required, and they
                // are checked in this order. The first missing one is reported alone.
                if (titre.isEmpty()) {
                    titleEdit.setError(getResources().getString(R.string.Enterletite));
                    titleEdit.requestFocus();
                }
                else if (!prix.matches("\\d{1,10}") || Long.parseLong(prix) > Integer.MAX_VALUE) {
                    // An empty price, or one that is not a whole number within the int range.
                    priceEdit.setError(getResources().getString(R.string.Entrer_le_prix));
                    priceEdit.requestFocus();
                }

                else if (description.isEmpty()){
                    descriptionEdit.setError(getResources().getString(R.string.Entrerladescription));
                    descriptionEdit.requestFocus();
                }else if (selectedImages.size() == 0) {
                    Toast.makeText(AjouterElectoMenage.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                }
                else {
                    // This parse cannot throw, because the branch above accepted only digits
                    // within the int range.
                    int price= Integer.parseInt(priceEdit.getText().toString());
                    // Month/day/year with 24-hour time, formatted in the device's default locale
                    // and time zone.
                    String currentDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    // The author's uid, taken once in onCreate, is stored in the listing.
                    ElectromenageClass listing = new ElectromenageClass(titre,wilaya,etat,marque,description,currentDate,price,0,userId,livraison);
                    publishElectro(listing);
                }
            }

        });

    }



    /**
     * Uploads each non-null image under Statut/Venteachat_image/Electromenage with a UUID name.
     * Each finished upload fetches its download URL and stores it as photoN under the record's
     * albumphoto. The callback that brings the count to the image total writes the user's index
     * entry, closes the dialog and opens ListeElectroMen. Any upload failure marks this publish as
     * failed and removes the record.
     */
    private void publishElectro(ElectromenageClass  listing) {
        // on va ajouter le photo dans statut puis dans mes statut

        progressHelper.showLoading();
        uploadCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();
        // The record is written first, so it exists before the URL callbacks add children under
        // it.
        statusRef.child(statusId).setValue(listing);
        StorageReference ref = FirebaseStorage.getInstance().getReference("Statut").child("Venteachat_image").child("Electromenage");
        for(int i = 0 ; i < selectedImages.size();i++)
        {
            Uri uri  = selectedImages.get(i);
            // A unique name, so no other upload overwrites this image.
            StorageReference imageRef = ref.child(UUID.randomUUID().toString());
            if(uri != null) {
                UploadTask uploadTask = imageRef.putFile(uri);
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // Once any upload of this publish has failed, the record is
                                // already removed. A write here would re-create it holding only
                                // this photo, so it is skipped.
                                if (failed.get()) return;
                                // The key index follows arrival order. With two images, the first
                                // URL to arrive becomes photo0 and the second becomes photo1,
                                // which raises uploadCount to 2, equal to the list size.
                                statusRef.child(statusId).child("albumphoto").child("photo"+String.valueOf(uploadCount)).setValue(uri.toString());
                                uploadCount++;
                                if(uploadCount ==  selectedImages.size()){
                                    monstatut mystatut = new monstatut(statusId);
                                    // The listing is indexed for the user only once every image
                                    // has a stored URL.
                                    userStatusRef.child(statusId).setValue(mystatut);
                                    progressHelper.dismissLoading();
                                        // Opens the list screen as a new activity without
                                        // finishing this one.
                                        Intent intent =new Intent(getBaseContext(), ListeElectroMen.class);
                                        startActivity(intent);



                                }
                            }
                        });
                    }
                });

                // Each upload has its own failure listener. Removing the record also drops any
                // photoN entries already written under it.
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        failed.set(true);
                        statusRef.child(statusId).removeValue();
                        // Each failed upload gets its own toast with the exception message, and
                        // the dialog closes so the user can submit again.
                        Toast.makeText(AjouterElectoMenage.this, "Failed "+e.getMessage(), Toast.LENGTH_SHORT).show();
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
    public void onMultiImageSelected(List<Uri> uri, String tag)

    {
        // Copies the picker's list into a new ArrayList, replacing the earlier selection. Only the
        // first image is previewed.
        selectedImages = new ArrayList<>(uri);
        com.bumptech.glide.Glide.with(this).load(uri.get(0)).into(imageView);
    }

    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        // A single pick replaces any earlier selection with a one-element list.
        selectedImages =new ArrayList<>();
        selectedImages.add(uri);
        com.bumptech.glide.Glide.with(this).load(uri).into(imageView);
    }

    @Override
    public void onCancelled(boolean isDismissed, String tag) {

    }

    @Override
    public void loadImage(Uri uri, ImageView view) {
        com.bumptech.glide.Glide.with(this).load(uri).into(view);
    }
    /**
     * Opens ListeElectroMen as a new activity. The menu item argument is not read.
     */
    public void retour2(MenuItem item){
        Intent intent=new Intent(this.getBaseContext(), ListeElectroMen.class);
        startActivity(intent);
    }
}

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
import com.Welbetix.welbetix.serializable.Maisson;
import com.Welbetix.welbetix.serializable.monstatut;
import com.asksira.bsimagepicker.BSImagePicker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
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
 * Screen for posting a housing listing. It validates the form, then saves the listing and uploads
 * every picked image under a new key made for each submit.
 */
public class AjouterMaisson extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {
 Spinner wilayaSpinner;
 EditText descriptionEdit,priceEdit,areaEdit,roomsEdit,titleEdit;
 Button addButton;
    String userId;
 CircleImageView photoImage;
 TextView pickImageText;
 /**
  * Counts the image URLs stored for the current post. It also numbers the album keys, so the first
  * URL stored goes under photo0.
  */
 int uploadedCount =0;
 String statutKey;
 DatabaseReference statutRef;
 DatabaseReference userStatutRef;
 LoadingDialog progressHelper;
 /**
  * Each picker callback replaces this list entirely. A post needs at least one entry here.
  */
 private ArrayList<Uri> selectedImages = new ArrayList<>();

//upload Data in Firebase Realtime Database and Firebase Storage

    private void saveMaisson(Maisson housing) {
        // The loading dialog is dismissed once every image URL has been stored, or when an upload
        // fails.
        progressHelper.showLoading();
        // Each submit is a new listing: a new key, and its album numbered from photo0.
        statutKey = statutRef.push().getKey();
        uploadedCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();


        /*
         * Save Maisson Details in Firebase Realtime database
         */
        statutRef.child(statutKey).setValue(housing);

        // Create a storage reference from our app
        StorageReference storageRef = com.google.firebase.storage.FirebaseStorage.getInstance().getReference("Statut").child("Venteachat_image").child("Immobilier");
        // All uploads start at once, and their callbacks can finish in any order.
        for (int i = 0; i< selectedImages.size(); i++) {
            Uri file = selectedImages.get(i);
            // Each storage object gets a unique name under Immobilier, so no upload overwrites
            // another listing's photo.
            final StorageReference photoRef = storageRef.child(UUID.randomUUID().toString());
            if(file != null) {

            UploadTask uploadTask = photoRef.putFile(file);
// Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL is requested only after that file's upload has succeeded.
                    photoRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            if (failed.get()) return;
                            /*
                             * Save the image url  in realtime database
                             * */
                            statutRef.child(statutKey).child("albumphoto").child("photo"+String.valueOf(uploadedCount)).setValue(uri.toString());
                            uploadedCount++;
                            // A failed upload never increments the counter. The finishing step
                            // therefore runs only when every selected image has produced a URL.
                            if(uploadedCount == selectedImages.size())
                            {
                                /*
                                 * Add the uploaded post  to the user statut Account
                                 * */
                                monstatut mystatut = new monstatut(statutKey);
                                // The user's own entry is written only after all photos are
                                // recorded, under the same statutKey as the listing.
                                userStatutRef.child(statutKey).setValue(mystatut);
                                progressHelper.dismissLoading();

                                // This screen is not finished here, so it stays on the back stack
                                // behind the list.
                                Intent intent = new Intent(getBaseContext(),Liste_Maissen.class);
                                startActivity(intent);

                            }
                        }
                    });
                }
            });


                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        failed.set(true);
                        statutRef.child(statutKey).removeValue();
                        // Handle unsuccessful uploads

                        Toast.makeText(AjouterMaisson.this, "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                        progressHelper.dismissLoading();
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
    @Override
    public void onCancelled(boolean isMultipleSelect, String tag) {

    }

    @Override
    public void onMultiImageSelected(List<Uri> uriList, String tag) {
        // The list is copied so that later changes to uriList do not affect what gets uploaded.
        // The preview expects at least one URI.
        selectedImages = new ArrayList<Uri>(uriList);

        /*
         * Preview the first selected photo
         * */
        com.bumptech.glide.Glide.with(this).
                load(uriList.get(0)).
                into(photoImage);
    }


    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        // A single pick discards any earlier multi-selection.
        selectedImages = new ArrayList<Uri>();
        selectedImages.add(uri);

        /*
         * Preview the single selected photo
         * */
        com.bumptech.glide.Glide.with(this).
                load(uri).

                into(photoImage);
    }

    @Override
    public void loadImage(Uri uri, ImageView imageView) {
        /*
         * Preview the single selected photo in image preview dialog
         * */

        com.bumptech.glide.Glide.with(this).
                load(uri).
                into(imageView);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajouter_maisson);

        // The user id is read once here. It is used both in the user's path below and in the saved
        // listing.
        userId= FirebaseAuth.getInstance().getCurrentUser().getUid();
        statutRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("Immobilier");
        userStatutRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Vente_achat").child("Immobilier");
        /**
         * LoadingDialog is shown while the post is uploading
         * and dismissed when it is done
         * */
        progressHelper = new LoadingDialog(this);

        titleEdit= findViewById(R.id.gettitre);
        areaEdit= findViewById(R.id.getsuperficie);
        roomsEdit= findViewById(R.id.getnumroom);
        priceEdit= findViewById(R.id.getprix);
        descriptionEdit= findViewById(R.id.getdescription);
        wilayaSpinner =findViewById(R.id.getwilaya);
        addButton=findViewById(R.id.Ajouterhome);
        photoImage= findViewById(R.id.getimage);
        pickImageText= findViewById(R.id.getimage2);


        /**
         * Add a touch listener to the description EditText
         * to make it scrollable to use within scrollView
         * */
        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (descriptionEdit.hasFocus()) {
                    // While the description has focus, the enclosing scroll container is stopped
                    // from taking the gesture, so the text box scrolls its own content.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits so that only the action itself is
                    // compared.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            // A generic scroll event gives interception back to the parent and is
                            // consumed here.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                // Returning false lets the EditText keep its normal touch handling, such as cursor
                // placement and selection.
                return false;
            }
        });


        /**
         * get HousingPhoto
         * */
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BSImagePicker.Builder picker = new BSImagePicker.Builder
                        ("com.example.welbetix.fileprovider");

                picker.setMaximumDisplayingImages(Integer.MAX_VALUE);

                picker.isMultiSelect();
                picker.setMinimumMultiSelectCount(1);

                picker.setMaximumMultiSelectCount(6);

                picker.build().show(getSupportFragmentManager(), "picker");


            }
        });
        // This is configured the same way as the photo's listener, so tapping the image and
        // tapping the text behave identically.
        pickImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BSImagePicker.Builder picker = new BSImagePicker.Builder
                        ("com.example.welbetix.fileprovider");

                picker.setMaximumDisplayingImages(Integer.MAX_VALUE);

                picker.isMultiSelect();
                picker.setMinimumMultiSelectCount(1);

                picker.setMaximumMultiSelectCount(6);

                picker.build().show(getSupportFragmentManager(), "picker");

            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else-if chain stops at the first failing field, so only one error is shown
                // per tap.
                View focusView = null;     boolean cancel = false;

                String title = titleEdit.getText().toString();
                String wilaya = wilayaSpinner.getSelectedItem().toString();
                String description = descriptionEdit.getText().toString();
                String area = areaEdit.getText().toString();
                String roomsCount = roomsEdit.getText().toString();
                String price = priceEdit.getText().toString();


                /**
                 * Check for a Valid title
                 * */
                if (title.isEmpty()) {
                    titleEdit.setError(getResources().getString(R.string.Enterletite));
                    focusView = titleEdit;
                    cancel = true;
                }
                /**
                 * Check for a Valid area and number of rooms
                 * */
                else if (area.isEmpty()) {
                    areaEdit.setError(getResources().getString(R.string.ls_superficie));
                    focusView = areaEdit;
                    cancel = true;
                }
                else if (roomsCount.isEmpty()) {
                    roomsEdit.setError(getResources().getString(R.string.ls_pieces));
                    focusView = roomsEdit;
                    cancel = true;
                }


                /**
                 * Check for a Valid price: a whole number within the int range
                 * */
                else if (!price.matches("\\d{1,10}") || Long.parseLong(price) > Integer.MAX_VALUE) {
                    priceEdit.setError(getResources().getString(R.string.Entrer_le_prix));
                    focusView = priceEdit;
                    cancel = true;
                }
                /**
                 * Check also for a Valid description
                 * */
                else if (description.isEmpty()) {

                    descriptionEdit.setError(getResources().getString(R.string.Entrerladescription));
                    focusView = descriptionEdit;
                    cancel = true;
                }
                else if (selectedImages.size() == 0) {

                    Toast.makeText(AjouterMaisson.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (cancel) {
                    // There was an error ; don't attempt to post and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                }
                else {
                    /**
                     * Post data isn't null we can post maissons
                     * Get data received from user
                     * */
                    int intPrice = Integer.parseInt(price);
                    //get the current Time

                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // The format is month first with a 24-hour clock, in the device's default time
                    // zone.
                    String currentdate = dateFormat.format(new Date(System.currentTimeMillis()));
                    // Unlike the service offer, no key is passed into the record. Its key exists
                    // only as its location under statutRef.
                    Maisson newHousing= new Maisson(title,wilaya,Integer.parseInt(area),Integer.parseInt(roomsCount), description, currentdate, intPrice, 0,userId);
                    saveMaisson(newHousing);

                }


            }
        });
    }


       /**
        * This public (MenuItem) signature is the form a menu item's android:onClick attribute
        * requires.
        */
       public void retour2(MenuItem item)
       {
           Intent intent = new Intent(getBaseContext(), Liste_Maissen.class);
           startActivity(intent);
       }
    }

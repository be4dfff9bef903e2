/*
 * Lets a signed-in user post a service offer. onCreate wires the form, the picker and the database
 * references, and makes the offer's key. The add button checks the title, the description and the
 * picked images, then hands an OffreServiceclass to saveOffer. saveOffer writes the offer under
 * that key, uploads each picked image to storage, and stores each download URL as photoN in the
 * offer's album. When the number of stored URLs equals the number of picked images, the offer is
 * added to the user's own index and the screen moves to OffreService; a failed upload removes the
 * offer and blocks later URL writes.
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
import com.Welbetix.welbetix.serializable.OffreServiceclass;
import com.Welbetix.welbetix.serializable.monstatut;
import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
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
 * Acts as the picker's listener for single picks, multiple picks and cancels, and as its image
 * loader, so selections reach this screen only through the callbacks below.
 */
public class AjouterOffreService extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {


    CircleImageView photoImage;
    TextView pickImageText;
    FirebaseDatabase database;
    Button addButton;
    /**
     * statutKey is made once in onCreate; the offer node, its album and the user's index entry are
     * all keyed by it.
     */
    String userId,statutKey;
    EditText titleEdit,descriptionEdit;
    Spinner  wilayaSpinner;
    /**
     * Counts the image URLs stored for the current offer and numbers the photoN keys, starting at
     * photo0; reset at each submit.
     */
    int uploadedCount = 0;
    /**
     * Root of all offers; each offer is a child named by its statutKey.
     */
    DatabaseReference offerRef;
    /**
     * Per-user index under the signed-in user's id; an entry is written here only after every
     * image URL of the offer is stored.
     */
    DatabaseReference userStatutRef ;
    /**
     * Replaced as a whole by each pick callback; its size is the target count that ends saveOffer.
     */
    private ArrayList<Uri> selectedImages =new ArrayList<>();
    LoadingDialog progressHelper ;

    /**
     * Needs statutKey set, which onCreate does, and at least one picked image, which the add
     * button checks. Task listeners without an executor run on the main thread, so uploadedCount
     * is only changed there.
     */
    private void saveOffer(OffreServiceclass offreService) {
        progressHelper.showLoading();
        uploadedCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();


        /*
         * Save offre service Details in Firebase Realtime database
         */
        offerRef.child(statutKey).setValue(offreService);
        // Create a storage reference from our app
        StorageReference storageRef = FirebaseStorage.getInstance().getReference("Statut").child("offre_serv_image");
        // Starts every upload at once; they can finish in any order, so photoN follows the order
        // in which URLs arrive, not the order of picking.
        for(int i = 0; i< selectedImages.size(); i++) {
             Uri file = selectedImages.get(i);
            // Each storage object gets a new unique name under offre_serv_image.
            final StorageReference riversRef = storageRef.child(UUID.randomUUID().toString());
            if(file != null) {

                UploadTask uploadTask = riversRef.putFile(file);
// Register observers to listen for when the upload is done or if it fails
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // Once the file is stored, a second request fetches its download URL; only
                        // that URL goes into the database.
                        riversRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // Once any upload of this submit has failed, later URLs are
                                // dropped, so no album entry is written back under the removed
                                // offer.
                                if (failed.get()) return;
                                /*
                                 * Save the image url in realtime database
                                 * */
                                offerRef.child(statutKey).child("albumphoto").child("photo"+String.valueOf(uploadedCount)).setValue(uri.toString());
                                // With three images, the URLs land as photo0, photo1 and photo2;
                                // the third one raises the count to 3, equal to the list size, so
                                // the finishing block runs exactly once.
                                uploadedCount++;
                                // A failed upload does not increment the counter. Finishing
                                // therefore needs every image to succeed.
                                if(uploadedCount == selectedImages.size())
                                {
                                    /*
                                     * Add the uploaded post  to the user statut Account
                                     * */
                                    monstatut mystatut = new monstatut(statutKey);
                                    // The user's index entry is written last, so it appears only
                                    // for an offer that has all its photos.
                                    userStatutRef.child(statutKey).setValue(mystatut);
                                    progressHelper.dismissLoading();
                                    Intent intent = new Intent(getBaseContext(),OffreService.class);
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
                        // Deletes the offer node written at the start of saveOffer, together with
                        // any photo URLs already stored under it.
                        offerRef.child(statutKey).removeValue();
                        // Handle unsuccessful uploads: the screen is usable again

                        Toast.makeText(AjouterOffreService.this, "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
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

    /**
     * Cancelling the picker leaves the earlier selection and its preview as they were.
     */
    @Override
    public void onCancelled(boolean isMultipleSelect, String tag) {

    }

    @Override
    public void onMultiImageSelected(List<Uri> uriList, String tag) {
        // Builds a new list from the picker's URIs that replaces the earlier selection; reading
        // the first entry relies on the picker's minimum of one, set in the click handlers.
        selectedImages = new ArrayList<Uri>(uriList);

        /*
         * Preview the first selected photo
         * */
        Glide.with(this).
                load(selectedImages.get(0)).
                into(photoImage);
    }


    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        // A single pick replaces any earlier selection with a one-element list.
        selectedImages = new ArrayList<Uri>();
        selectedImages.add(uri);

        /*
         * Preview the single selected photo
         * */
        Glide.with(this).
                load(uri).
                into(photoImage);
    }

    /**
     * As the picker's image loader, this draws each thumbnail or preview it is given, using Glide.
     */
    @Override
    public void loadImage(Uri uri, ImageView imageView) {

        Glide.with(this).
                load(uri).
                into(imageView);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajouteroffreservice);
         /*
         * LoadingDialog is shown while the post is uploading
         * and dismissed when it is done
         * */
        progressHelper = new LoadingDialog(AjouterOffreService.this);

        titleEdit = findViewById(R.id.titreoffserv);
        wilayaSpinner =findViewById(R.id.getwilayaoffserv);
        descriptionEdit =findViewById(R.id.getdescriptionoffserv);
        // getCurrentUser() returns null when nobody is signed in, so this screen must only be
        // opened after sign-in.
        userId= FirebaseAuth.getInstance().getCurrentUser().getUid();

        database = FirebaseDatabase.getInstance();
        offerRef = database.getReference("Statut").child("Offre_service");
        userStatutRef = database.getReference("User").child(userId).child("mes_statut").child("Offre_service");
        // push() generates a unique key locally; it is made here, before any submit, and is passed
        // into OffreServiceclass as well as used as the node name.
        statutKey = offerRef.push().getKey();
        /**
         * Add a touch listener to the description EditText
         * to make it scrollable to use within scrollView
         * */
        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // While the field has focus, the scrolling parent is told not to take over the
                // touch, so dragging scrolls the text; returning false still lets the EditText
                // handle the event.
                if (descriptionEdit.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // A scroll action hands interception back to the parent and consumes the
                        // event.
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });


        /**
         * get offreservicePhoto
         * */
        photoImage= findViewById(R.id.getimage);
        pickImageText= findViewById(R.id.getimage2);


        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument is a FileProvider authority and must match one declared for the
                // app.
                BSImagePicker.Builder picker = new BSImagePicker.Builder
                        ("com.example.welbetix.fileprovider");

                picker.setMaximumDisplayingImages(Integer.MAX_VALUE);
                picker.isMultiSelect();
                // Multi-select allows one to six images.
                picker.setMinimumMultiSelectCount(1);
                picker.setMaximumMultiSelectCount(6);

                picker.build().show(getSupportFragmentManager(), "picker");
            }
        });
        // The text opens the same picker as the photo, with the same limits.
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
        addButton = findViewById(R.id.ajouteroffserv);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch that sets cancel also sets focusView, so requestFocus below never
                // runs on null.
                View focusView = null;     boolean cancel = false;
                String title = titleEdit.getText().toString();
                String wilaya = wilayaSpinner.getSelectedItem().toString();
                String description = descriptionEdit.getText().toString();
                /**
                 * Check for a Valid title
                 * */
                if (title.isEmpty()) {
                    titleEdit.setError(getResources().getString(R.string.Enterletite));
                    focusView = titleEdit;
                    cancel = true;
                }
                /**
                 * Check for a Valid description
                 * */
                else if (description.isEmpty()) {

                    descriptionEdit.setError(getResources().getString(R.string.Entrerladescription));
                    focusView = descriptionEdit;
                    cancel = true;
                }
                else if (selectedImages.size() == 0) {

                    Toast.makeText(AjouterOffreService.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (cancel) {
                    // There was an error ; don't attempt to post and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {

                    /**
                     * Get current date  time
                     *
                     * */

                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // Month first with a 24-hour clock, in the device's default time zone and
                    // locale.
                    String currentdate = format.format(new Date(System.currentTimeMillis()));

                    OffreServiceclass newOfferService = new OffreServiceclass(userId,title,wilaya,description,currentdate,statutKey, 0);
                    saveOffer(newOfferService);
                }
            }
        });

    }
    /**
     * Opens the offer list without saving anything; the form's content is not passed along.
     */
    public void retour2(MenuItem item)
     {
         Intent intent = new Intent(getBaseContext(),OffreService.class);
         startActivity(intent);
    }
}

/*
 * Posts a sale listing for the account type given in the "account_type" extra. onCreate computes
 * the listing's node under Statut/Vente_achat/<type> and reserves one push key for the screen. The
 * image picker callbacks fill imageUris. The add button checks the form, then builds the
 * payment-mode text and date and hands a Compte_ntf_pubg to publish. publish writes the listing,
 * uploads the images, and links the post under the user once every download URL has been stored.
 * statutKey, imageUris and uploadedCount are shared between the button handler, the picker
 * callbacks and the upload listeners.
 */
package com.Welbetix.welbetix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Welbetix.welbetix.serializable.Compte_ntf_pubg;
import com.Welbetix.welbetix.serializable.monstatut;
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
 * Acts as its own BSImagePicker listener and image loader, so the picker dialog reports
 * selections, cancels and thumbnail loads back to this activity.
 */
public class AjouterNetflix extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {
    Button ajouterButton;
    EditText priceEditText;
    Spinner wilayaSpinner;
    EditText titleEditText;
    EditText descriptionEditText;
    CheckBox ccpCheckBox;
    CheckBox visaCheckBox;
    CheckBox flexyCheckBox;
               CheckBox mainAMainCheckBox;
    DatabaseReference statutRef;
    String userId;
    DatabaseReference userStatutRef;
    FirebaseDatabase database;
    /**
     * Rebuilt on every valid submit, so payment modes from an earlier attempt do not pile up.
     */
    String paymentModes="";
    /**
     * Reserved once per screen, so a second submit from the same screen writes the listing to the
     * same node again rather than creating a new one.
     */
    String statutKey;
    TextView toolbarTitle;
    CircleImageView imageView;
                          TextView addImageText;
                          /**
                           * Replaced as a whole by each picker result, never appended to. It
                           * starts empty so the image check blocks a submit until something is
                           * picked.
                           */
                          private ArrayList<Uri> imageUris =  new ArrayList<Uri>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajouter_netflix);

         loadingDialog = new LoadingDialog(this);
        String accountType = getIntent().getStringExtra("account_type");
        toolbarTitle = findViewById(R.id.toolbar_title1);
        toolbarTitle.setText(accountType);

        titleEditText = findViewById(R.id.titre);
        wilayaSpinner = findViewById(R.id.getwilaya);
        priceEditText = findViewById(R.id.getprix);
        descriptionEditText = findViewById(R.id.getdescription); // Initialize descriptionEditText
        ccpCheckBox = findViewById(R.id.ccp);
        visaCheckBox = findViewById(R.id.visacard);
        flexyCheckBox = findViewById(R.id.flexy);
               mainAMainCheckBox = findViewById(R.id.mainamain);
         // Needs a signed-in user, since getCurrentUser() returns null otherwise.
         userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        database = FirebaseDatabase.getInstance();
        statutRef = database.getReference("Statut").child("Vente_achat").child(accountType);
        userStatutRef = database.getReference("User").child(userId).child("mes_statut").child("Vente_achat").child(accountType);
        // push().getKey() only generates a key locally and writes nothing. The listing node
        // appears when publish calls setValue.
        statutKey= statutRef.push().getKey();
        descriptionEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Allow the EditText to handle touch events for scrolling
                if (descriptionEditText.hasFocus()) {
                    // While the description has focus, the scrolling parent is told not to steal
                    // the gesture, so the field can scroll its own text. Returning false still
                    // lets the EditText handle the event.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // For a scroll action, interception is handed back to the parent and the event
                    // is consumed.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });
        // Initialize image views
        imageView = findViewById(R.id.getimage);
        addImageText = findViewById(R.id.getimage2);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a picker that allows 1 to 6 images. The avatar and the text beside it open
                // the same picker.
                BSImagePicker.Builder pickerDialog = new BSImagePicker.Builder("com.example.welbetix.fileprovider");
                pickerDialog.setMaximumDisplayingImages(Integer.MAX_VALUE);
                pickerDialog.isMultiSelect();
                pickerDialog.setMinimumMultiSelectCount(1);
                pickerDialog.setMaximumMultiSelectCount(6);
                pickerDialog.build().show(getSupportFragmentManager(), "picker");
            }
        });
        addImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BSImagePicker.Builder pickerDialog = new BSImagePicker.Builder("com.example.welbetix.fileprovider");
                pickerDialog.setMaximumDisplayingImages(Integer.MAX_VALUE);
                pickerDialog.isMultiSelect();
                pickerDialog.setMinimumMultiSelectCount(1);
                pickerDialog.setMaximumMultiSelectCount(6);
                pickerDialog.build().show(getSupportFragmentManager(), "picker");
            }
        });
        ajouterButton = findViewById(R.id.ajouter);
        ajouterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrieve the entered data
                final String title = titleEditText.getText().toString();
                final String wilaya = wilayaSpinner.getSelectedItem().toString();
                final String description = descriptionEditText.getText().toString();
                final String price = priceEditText.getText().toString();
                // Checks run in this order: title, price, at least one payment mode, description,
                // at least one image. Only the first failure is reported and nothing is published.
                if (title.isEmpty()) {
                    titleEditText.setError(getResources().getString(R.string.Enterletite));
                    titleEditText.requestFocus();
                } else if (price.isEmpty()) {
                    priceEditText.setError(getResources().getString(R.string.Entrer_le_prix));
                    priceEditText.requestFocus();
                }
               else
           if (!(ccpCheckBox.isChecked() || visaCheckBox.isChecked() || flexyCheckBox.isChecked() || mainAMainCheckBox.isChecked())) {
                    // Show a toast message if no payment mode is checked
                    Toast.makeText(AjouterNetflix.this, "Choisir le mode de paiement", Toast.LENGTH_SHORT).show();
                }
               else if (description.isEmpty()) {
                   descriptionEditText.setError(getResources().getString(R.string.Entrerladescription));
                   descriptionEditText.requestFocus();
              }
             else if(imageUris.size() == 0){
                 Toast.makeText(AjouterNetflix.this, getResources().getString(R.string.addpicture),
                         Toast.LENGTH_SHORT).show();

             }
               else {
                       // The modes are joined as space-padded words. For example, CCP plus Flexy
                       // gives " CCP  Flexy " with a double space between them.
                       paymentModes = "";
                       if (ccpCheckBox.isChecked()) {
                        paymentModes= paymentModes+ " CCP " ;}
                        if (visaCheckBox.isChecked()) {
                            paymentModes= paymentModes+ " Visacard " ;}
                      if (flexyCheckBox.isChecked()) {
                          paymentModes= paymentModes+ " Flexy ";}
                        if( mainAMainCheckBox.isChecked()) {
                            paymentModes = paymentModes + " Main à main  ";
                        }
                   // The date uses the device's local time and is stored as text, e.g. "03/07/2024
                   // 14:05:09" for 7 March, 14:05:09.
                   String date = (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")).format(new Date(System.currentTimeMillis()));
                   Compte_ntf_pubg compte_ntf_pubg = new Compte_ntf_pubg(userId,title,wilaya,description,paymentModes,price,date,statutKey,0);
                  publish(compte_ntf_pubg);}

        }
    });



}
    /**
     * Starts VenteAchat without calling finish, so this form stays on the back stack.
     */
    public void retour2(MenuItem item){
        Intent intent = new Intent(getBaseContext(), VenteAchat.class);
        startActivity(intent);
    }
     LoadingDialog loadingDialog;
    /**
     * Counts download URLs stored for the current submit. Because the listeners run on the main
     * thread, increments from different uploads do not interleave.
     */
    int uploadedCount = 0;
    /**
     * Writes the listing, then uploads each image. Each download URL is stored as
     * albumphoto/photoN, and only after all of them arrive is the post linked under the user and
     * the screen left. A failed upload shows a toast, closes the dialog and removes the listing;
     * the count never reaches the total, so that link is not written until a new submit, which
     * counts again from 0.
     */
    private void publish(Compte_ntf_pubg compte_ntf_pubg){

        loadingDialog.showLoading();
        uploadedCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();
    // This is the same extra that onCreate read, so the files land in a Storage path that mirrors
    // the database path.
    String type = getIntent().getStringExtra("account_type");
       StorageReference folderRef =   com.google.firebase.storage.FirebaseStorage.getInstance().getReference("Statut").child("Vente_achat").child(type);
         // The listing is written before any image upload starts. That gives the photo URLs a node
         // to attach to and gives a failure a node to remove.
         statutRef.child(statutKey).setValue(compte_ntf_pubg);
         for(int i=0;i<imageUris.size();i++){
            final Uri file = imageUris.get(i);
            // Each file gets a random UUID name, so names do not collide between images or between
            // submits.
            final StorageReference imageRef = folderRef.child(
                    UUID.randomUUID().toString());

            if (file != null) {

                final UploadTask uploadTask = imageRef.putFile(file);
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri downloadUri) {
                                if (failed.get()) return;
                                // The photo index follows the order in which URLs arrive, not the
                                // order of selection. If the third image finishes first, it
                                // becomes photo0.
                                statutRef.child(statutKey).child("albumphoto").child("photo"+String.valueOf(uploadedCount)).setValue(downloadUri.toString());
                                uploadedCount++;
                                // Once every image is uploaded, link the post to the user and leave
                                if(uploadedCount ==imageUris.size() ){
                                    monstatut statut = new monstatut(statutKey);
                                    userStatutRef.child(statutKey).setValue(statut);
                                    loadingDialog.dismissLoading();
                                    Intent intent = new Intent(getBaseContext(), VenteAchat.class);
                                    startActivity(intent);
                                }

                            }
                        });
                    }
                });

                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Setting the flag before removing the node stops URLs that arrive later
                        // from re-creating albumphoto under the deleted listing.
                        failed.set(true);
                        statutRef.child(statutKey).removeValue();
                        // Handle unsuccessful uploads
                        Toast.makeText(AjouterNetflix.this, "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismissLoading();
                    }
                });
                uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        long progress = taskSnapshot.getBytesTransferred();
                        long total = taskSnapshot.getTotalByteCount();

                    }
                });

            }

        }
     }   @Override
    public void onMultiImageSelected(List<Uri> urls, String pickerTag) {
        // The list is copied from the picker's result, and the preview shows the first selected
        // image.
        imageUris = new ArrayList<>(urls);
        com.bumptech.glide.Glide.with(AjouterNetflix.this).load(imageUris.get(0)).into(imageView);
    }
    /**
     * Cancelling leaves the previous selection and preview as they were.
     */
    @Override
    public void onCancelled(boolean isMultiple, String pickerTag) {

    }
    /**
     * The picker calls this to draw each thumbnail. Glide loads the Uri into the view the picker
     * passes in.
     */
    @Override
    public void loadImage(Uri imageUri, ImageView imageView) {
        com.bumptech.glide.Glide.with(AjouterNetflix.this).load(imageUri).into(imageView);
    }

    @Override
    public void onSingleImageSelected(Uri uri, String pickerTag) {
        // A single pick replaces any earlier multi-selection with a one-item list.
        imageUris = new ArrayList<Uri>();
        imageUris.add(uri);
        com.bumptech.glide.Glide.with(AjouterNetflix.this).load(uri).into(imageView);
    }
}

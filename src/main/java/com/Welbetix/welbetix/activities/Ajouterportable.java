/*
 * Lets a signed-in user post a phone listing. On submit, the form's text fields and spinners are
 * read, checked, and turned into a PortableClass. That object is written under
 * Statut/Vente_achat/portables at a key made once in onCreate. Pictures come from BSImagePicker,
 * whose callbacks in this activity replace selectedImages and preview the first one. Publishing
 * uploads each picture to Firebase Storage and stores its download URL under the listing's
 * albumphoto child. When the count of stored URLs equals the number of pictures, it writes a
 * monstatut under the user's own node and opens Portablelistes, so the listing node, the user link
 * and the counter all share pushKey and uploadedCount.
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
import com.Welbetix.welbetix.serializable.PortableClass;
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
 * Implementing the picker's listener and loader interfaces lets BSImagePicker hand selections,
 * cancellations and thumbnail loading back to this activity.
 */
public class Ajouterportable extends AppCompatActivity  implements BSImagePicker.OnSingleImageSelectedListener, BSImagePicker.OnMultiImageSelectedListener, BSImagePicker.ImageLoaderDelegate, BSImagePicker.OnSelectImageCancelledListener {
    EditText titleField;
    EditText priceField;
    EditText descriptionField;
    Spinner wilayaSpinner;
    Spinner etatSpinner;
    Spinner brandSpinner;
    Spinner memorySpinner;
    Spinner cameraSpinner;
    Spinner deliverySpinner;
    Button addButton;
    /**
     * Counts finished picture URLs and also numbers them. Each publish resets it to 0 so that photo0
     * is the first entry.
     */
    int uploadedCount = 0;
    DatabaseReference statusRef, userStatusRef;
    CircleImageView mainImage;
    TextView addImageText;
    /**
     * Stays null until a picker callback runs, and each selection replaces the whole list rather
     * than adding to it.
     */
    private ArrayList<Uri> selectedImages;
    String userId;
    LoadingDialog loadingDialog;
    /**
     * Made once per activity instance, so a second submit after a failed upload writes the listing
     * and its user link to the same key again.
     */
    String pushKey;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ajouterportable);

        // Expects a signed-in user: with none, getCurrentUser returns null and getUid throws
        // before the form appears.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        statusRef = FirebaseDatabase.getInstance().getReference("Statut").child("Vente_achat").child("portables");

        userStatusRef = FirebaseDatabase.getInstance().getReference("User").child(userId).child("mes_statut").child("Vente_achat").child("portables");
        // push() only makes a new unique key on the client; nothing is written here until
        // publishPortable sets the value.
        pushKey = statusRef.push().getKey();

        loadingDialog = new LoadingDialog(this);

        deliverySpinner = findViewById(R.id.getlivraison);

        titleField = findViewById(R.id.gettitrep);
        priceField = findViewById(R.id.getprixp);
        descriptionField = findViewById(R.id.getdescriptionp);

        wilayaSpinner = findViewById(R.id.getwilayap);
        etatSpinner = findViewById(R.id.getetatp);
        brandSpinner = findViewById(R.id.getmarquep);
        memorySpinner = findViewById(R.id.getmemoirep);
        cameraSpinner = findViewById(R.id.getcamerap);
        addButton = findViewById(R.id.ajouterportable);
        mainImage = findViewById(R.id.getimagep);
        addImageText = findViewById(R.id.getimage2p);
        // Lets the focused description field scroll instead of its parent
        descriptionField.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (descriptionField.hasFocus()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK drops the pointer index bits so the comparison sees only the
                    // action code.
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });

        mainImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each click builds a fresh multi-select picker allowing 1 to 6 pictures; the
                // result arrives in onMultiImageSelected or onSingleImageSelected.
                BSImagePicker.Builder picker = new BSImagePicker.Builder("com.example.welbetix.fileprovider");
                picker.setMaximumDisplayingImages(Integer.MAX_VALUE);
                picker.isMultiSelect();
                picker.setMinimumMultiSelectCount(1);
                picker.setMaximumMultiSelectCount(6);
                picker.build().show(getSupportFragmentManager(), "picker");
            }
        });

        // Same picker as the image click, so tapping either the label or the image chooses
        // pictures.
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

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String titre = titleField.getText().toString();
                String wilaya = wilayaSpinner.getSelectedItem().toString();
                String etat = etatSpinner.getSelectedItem().toString();
                String marque= brandSpinner.getSelectedItem().toString();
                String memoire= memorySpinner.getSelectedItem().toString();
                String telephone= cameraSpinner.getSelectedItem().toString();
                String livraison= deliverySpinner.getSelectedItem().toString();
                String price = priceField.getText().toString();
                String description = descriptionField.getText().toString();
                EditText failedField;
                // Fields are checked in the order title, price, description, and only the first
                // empty one (or an invalid price) gets an error and focus. Pictures are checked only
                // after all three are filled.
                if (titre.isEmpty()) {
                    titleField.setError(getResources().getString(R.string.Enterletite));
                    failedField = titleField;
                } else if (!price.matches("\\d{1,10}") || Long.parseLong(price) > Integer.MAX_VALUE) {
                    priceField.setError(getResources().getString(R.string.Entrer_le_prix));
                    failedField = priceField;
                } else if (!description.isEmpty()) {
                    // Null means no picture was ever chosen, since selectedImages is set only by
                    // the picker callbacks.
                    if (selectedImages == null || selectedImages.size() == 0) {
                        Toast.makeText(Ajouterportable.this, getResources().getString(R.string.addpicture), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The price check above lets only a whole number within the int range through.
                    int prix = Integer.parseInt(priceField.getText().toString());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // Month comes first and hours use a 24-hour clock in the device's default time
                    // zone.
                    String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    // Spinner values are stored as their displayed text, and the listing carries
                    // userId along with the form data.
                    publishPortable(new PortableClass(titre,wilaya,etat,marque,memoire,telephone,description,date,prix,0,userId,livraison));
                    return;
                } else {
                    descriptionField.setError(getResources().getString(R.string.Entrerladescription));
                    failedField = descriptionField;
                }
                // Reached only from the three error branches; the publishing branch and the
                // missing-picture case return before it.
                failedField.requestFocus();
            }
        });
    }

    /**
     * Shows the loading dialog, writes the listing node, then starts one upload per picture; the
     * upload callbacks finish the work asynchronously, so this method returns before any URL is
     * stored.
     */
    private void publishPortable(PortableClass portableClass) {
        loadingDialog.showLoading();
        uploadedCount = 0;
        // Set once an upload of this submit fails: its listing is then removed, and no later URL is stored.
        final AtomicBoolean failed = new AtomicBoolean();

       // The listing is written before any upload, so photo URLs become children of an existing
       // node, and one removeValue on failure deletes the whole node, URLs included.
       statusRef.child(pushKey).setValue(portableClass);

       StorageReference ref = com.google.firebase.storage.FirebaseStorage.getInstance().getReference("Statut").child("Venteachat_image").child("porables");
        // Uploads every picture and stores its download URL; once all are done the status is linked to the user
        for (int i = 0; i < this.selectedImages.size(); i++) {
            Uri uri = this.selectedImages.get(i);
            // Each file gets a random unique name, so pictures never share one storage name.
            final StorageReference imageRef = ref.child(UUID.randomUUID().toString());
            // A null entry starts no upload.
            if (uri != null) {
                final UploadTask uploadTask = imageRef.putFile(uri);
                 uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                   public void onSuccess(UploadTask.TaskSnapshot snapshot) {

                        // The download URL is requested only after the file is in storage, so each
                        // stored link points to an uploaded file.
                        imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            public void onSuccess(Uri down) {
                                if (failed.get()) return;

                               // The photo key takes uploadedCount at the moment the URL arrives,
                               // so numbering follows completion order, not selection order: with
                               // three pictures, whichever URL arrives first becomes photo0.
                               statusRef.child(pushKey)
                                       .child("albumphoto").
                                        child("photo"+ String.valueOf(uploadedCount)).setValue(down.toString());
                                uploadedCount++;
                                // The user link, closing the dialog and moving to Portablelistes
                                // happen only once every picture has reported a URL. A failed
                                // upload is not counted: it shows a toast and closes the dialog.
                                if (uploadedCount== selectedImages.size()) {
                                    // The user's node stores only the listing key, under that same
                                    // key, linking the user to the full listing under Statut.
                                    monstatut status = new monstatut(pushKey);

                                   userStatusRef.child(pushKey)
                                            .setValue(status);
                                    loadingDialog.dismissLoading();
                                    // This activity stays on the back stack after the listing
                                    // screen opens.
                                    Intent intent = new Intent(getBaseContext(), Portablelistes.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                });

                uploadTask.addOnFailureListener(new OnFailureListener() {
                    public void onFailure(Exception exc) {
                        failed.set(true);
                        // Removes the listing together with any photo URLs already written under
                        // it.
                        statusRef.child(pushKey).removeValue();
                        Toast.makeText(Ajouterportable.this, "Failed " + exc.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Copies the picker's list into a new ArrayList and previews only its first picture.
     */
    public void onMultiImageSelected(List<Uri> list, String via) {
        this.selectedImages = new ArrayList<Uri>(list);
        com.bumptech.glide.Glide.with(this).load(list.get(0)).into(this.mainImage);
    }

    /**
     * Cancelling keeps whatever selection was made before.
     */
    public void onCancelled(boolean dismissed, String via) {
    }

    /**
     * A single pick replaces any earlier selection with a one-element list.
     */
    public void onSingleImageSelected(Uri uri, String via) {
        ArrayList<Uri> arrayList = new ArrayList<Uri>();
        this.selectedImages = arrayList;
        arrayList.add(uri);
        com.bumptech.glide.Glide.with(this).load(uri).into(this.mainImage);
    }

    /**
     * Used by the picker to draw its thumbnails through Glide.
     */
    public void loadImage(Uri uri, ImageView imageView) {
        com.bumptech.glide.Glide.with(this).load(uri).into(imageView);
    }

    /**
     * Opens Portablelistes without finishing this activity.
     */
    public void retour2(MenuItem menuItem) {
        startActivity(new Intent(getBaseContext(), Portablelistes.class));
    }
}

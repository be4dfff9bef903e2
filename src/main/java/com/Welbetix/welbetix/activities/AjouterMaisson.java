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

import androidx.appcompat.app.c_2;

import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.serializable.Maisson;
import com.Welbetix.welbetix.serializable.monstatut;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.d_2;
import com.google.firebase.storage.c0;
import com.google.firebase.storage.h_2;
import com.google.firebase.storage.j0;
import com.google.firebase.storage.k;

import d.d.a.c.i.f_2;
import d.d.a.c.i.g_2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for posting a housing listing. It validates the form, then saves the listing and uploads
 * every picked image under one key that is fixed when the screen is created.
 */
public class AjouterMaisson extends c_2 implements d.b.a.a.l, d.b.a.a.j, d.b.a.a.i_2, d.b.a.a.k {
 Spinner wilayaSpinner;
 EditText descriptionEdit,priceEdit,areaEdit,roomsEdit,titleEdit;
 Button addButton;
    FirebaseAuth auth ;
    String userId;
 CircleImageView photoImage;
 TextView pickImageText;
 /**
  * Counts the image URLs stored for the current post. It also numbers the album keys, so the first
  * URL stored goes under photo0.
  */
 int uploadedCount =0;
 String statutKey;
 d_2 statutRef;
 d_2 userStatutRef;
 LoadingDialog progressHelper;
 /**
  * Each picker callback replaces this list entirely. A post needs at least one entry here.
  */
 private ArrayList<Uri> selectedImages = new ArrayList<>();

//upload Data in Firebase Realtime Database and Firebase Storage

    private void saveMaisson(Maisson housing) {
        // The loading dialog is only dismissed in the branch where every image URL has been
        // stored.
        progressHelper.showLoading();


        /*
         * Save Maisson Details in Firebase Realtime database
         */
        statutRef.v(statutKey).A(housing);

        // Create a storage reference from our app
        k storageRef = com.google.firebase.storage.d_2.d().l("Statut").f("Venteachat_image").f("Immobilier");
        // All uploads start at once, and their callbacks can finish in any order.
        for (int i = 0; i< selectedImages.size(); i++) {
            Uri file = selectedImages.get(i);
            // The storage object is named after the URI's last path segment. Two picked images
            // with the same last segment go to the same name under Immobilier.
            final k riversRef = storageRef.f(file.getLastPathSegment());
            if(file != null) {

            c0 uploadTask = riversRef.D(file);
// Register observers to listen for when the upload is done or if it fails
            uploadTask.D(new g_2<j0.b_2>() {
                @Override
                public void c(j0.b_2 taskSnapshot) {
                    // The download URL is requested only after that file's upload has succeeded.
                    riversRef.j().h(new g_2<Uri>() {
                        @Override
                        public void c(Uri uri) {
                            /*
                             * Save the image url  in realtime database
                             * */
                            statutRef.v(statutKey).v("albumphoto").v("photo"+String.valueOf(uploadedCount)).A(uri.toString());
                            uploadedCount++;
                            // A failed upload only shows a toast and never increments the counter.
                            // The finishing step therefore runs only when every selected image has
                            // produced a URL.
                            if(uploadedCount == selectedImages.size())
                            {
                                /*
                                 * Add the uploaded post  to the user statut Account
                                 * */
                                monstatut mystatut = new monstatut(statutKey);
                                // The user's own entry is written only after all photos are
                                // recorded, under the same statutKey as the listing.
                                userStatutRef.v(statutKey).A(mystatut);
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


                uploadTask.A(new f_2() {
                    @Override
                    public void d(Exception exception) {
                        // Handle unsuccessful uploads

                        Toast.makeText(AjouterMaisson.this, "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                uploadTask.C(new h_2<j0.b_2>() {
                    @Override
                    public void a(j0.b_2 taskSnapshot) {
                        taskSnapshot.b();
                        taskSnapshot.c();
                    }

                });
            }
        }
    }
    @Override
    public void e(boolean isMultipleSelect, String tag) {

    }

    @Override
    public void k(List<Uri> uriList, String tag) {
        // The list is copied so that later changes to uriList do not affect what gets uploaded.
        // The preview expects at least one URI.
        selectedImages = new ArrayList<Uri>(uriList);

        /*
         * Preview the first selected photo
         * */
        com.bumptech.glide.b_2.u(AjouterMaisson.this).
                s(uriList.get(0)).
                u0(photoImage);
    }


    @Override
    public void l(Uri uri, String tag) {
        // A single pick discards any earlier multi-selection.
        selectedImages = new ArrayList<Uri>();
        selectedImages.add(uri);

        /*
         * Preview the single selected photo
         * */
        com.bumptech.glide.b_2.u(AjouterMaisson.this).
                s(uri).

                u0(photoImage);
    }

    @Override
    public void n(Uri uri, ImageView imageView) {
        /*
         * Preview the single selected photo in image preview dialog
         * */

        com.bumptech.glide.b_2.u(this).
                s(uri).
                u0(imageView);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajouter_maisson);
        auth = FirebaseAuth.getInstance();

        // The user id is read once here. It is used both in the user's path below and in the saved
        // listing.
        userId= FirebaseAuth.getInstance().d().W();
        statutRef = com.google.firebase.database.g_2.b().e("Statut").v("Vente_achat").v("Immobilier");
        userStatutRef = com.google.firebase.database.g_2.b().e("User").v(userId).v("mes_statut").v("Vente_achat").v("Immobilier");
        // Set once per screen creation. The listing, its album photos and the user's entry all
        // share this key.
        statutKey = statutRef.y().w();
        /**
         * LoadingDialog is shown while the post is uploading
         * and dismissed when it is done
         * */
        progressHelper = new LoadingDialog(AjouterMaisson.this);

        titleEdit= (EditText) findViewById(R.id.gettitre);
        areaEdit= (EditText) findViewById(R.id.getsuperficie);
        roomsEdit= (EditText) findViewById(R.id.getnumroom);
        priceEdit= (EditText) findViewById(R.id.getprix);
        descriptionEdit= (EditText) findViewById(R.id.getdescription);
        wilayaSpinner =(Spinner)findViewById(R.id.getwilaya);
        addButton=(Button) findViewById(R.id.Ajouterhome);
        photoImage= (CircleImageView) findViewById(R.id.getimage);
        pickImageText= (TextView) findViewById(R.id.getimage2);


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
                d.b.a.a.h_2 picker = new d.b.a.a.h_2
                        ("com.example.welbetix.fileprovider");

                picker.c(Integer.MAX_VALUE);

                picker.b();
                picker.e(1);

                picker.d(6);

                picker.a().M1(u(), "picker");


            }
        });
        // This is configured the same way as the photo's listener, so tapping the image and
        // tapping the text behave identically.
        pickImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.b.a.a.h_2 picker = new d.b.a.a.h_2
                        ("com.example.welbetix.fileprovider");

                picker.c(Integer.MAX_VALUE);

                picker.b();
                picker.e(1);

                picker.d(6);

                picker.a().M1(u(), "picker");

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
                int area = Integer.parseInt(areaEdit.getText().toString());
                int roomsCount =Integer.parseInt(roomsEdit.getText().toString());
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
                 * Check for a Valid price
                 * */
                else if (price.isEmpty()) {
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
                    String stringPrice = priceEdit.getText().toString();
                    int intPrice = Integer.parseInt(stringPrice);
                    auth.d();
                    //get the current Time

                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // The format is month first with a 24-hour clock, in the device's default time
                    // zone.
                    String currentdate = df.format(new Date(System.currentTimeMillis()));
                    // Unlike the service offer, no key is passed into the record. Its key exists
                    // only as its location under statutRef.
                    Maisson newHousing= new Maisson(title,wilaya,area,roomsCount, description, currentdate, intPrice, 0,userId);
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

/*
 * Shows one service-offer post stored in Firebase Realtime Database under
 * Statut/Offre_service/<keyid>, where keyid comes from the launching intent. onCreate reads the
 * post, fills the title, description, wilaya, relative date, photo pager and owner name and
 * avatar, then wires the delete, chat, like and share buttons and closes the loading dialog.
 * Comments appear in a popup opened by onShowPopup, which loads them with loadComments and saves
 * new ones with saveComment. Fields such as ownerId, commentsRef and commentsList are set by
 * earlier callbacks and read by later ones, so saving or deleting comments depends on the post
 * having loaded and the popup having opened.
 */
package com.Welbetix.welbetix.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Welbetix.welbetix.Chatmain;
import com.Welbetix.welbetix.LoadingDialog;
import com.Welbetix.welbetix.Profileinformation;
import com.Welbetix.welbetix.R;
import com.Welbetix.welbetix.adapters.CommentsAdapter;
import com.Welbetix.welbetix.adapters.ImagePagerAdapter;
import com.Welbetix.welbetix.image_layout;
import com.Welbetix.welbetix.serializable.classcomments;
import com.Welbetix.welbetix.serializable.classcommentsnotif;
import com.Welbetix.welbetix.serializable.keyid;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;
import me.relex.circleindicator.CircleIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Afficheroffreserv extends AppCompatActivity {
    /**
     * Post values read in the post load callback; postDate starts as the stored date string and is
     * replaced by its relative form before it is shown.
     */
    String photoUrl,title,description,wilaya;	String postDate;String userName;
    TextView titleView,descriptionView,wilayaView,userNameView,timeView;
    EditText commentInput;
    /**
     * likeCount starts from the post's likes value, or 0 when that is absent, and changes locally
     * on each like toggle; the stored count is changed separately by a server-side increment.
     */
    int likeCount,commentCount=0;
    ImageButton deleteButton;
    CircleImageView userImage,currentUserImage;
    ViewPager photosPager;
    ListView commentsList;
    FirebaseDatabase database,rootDatabase;
    DatabaseReference likesRef,commentsRef;
    /**
     * Scratch values written by database callbacks. ownerId is set once the post loads and is then
     * read by comment saving, comment deletion, the delete button, chat and the owner profile
     * click, so those paths assume the post load has finished.
     */
    String ownerId,commentKey,commentText,relativeTime,commenterId,commenterName,commenterPhoto,ownerPhoto;
	Toolbar toolbar;
	/**
	 * Download URLs of the post's album in photo0, photo1, ... order; the pager shows them and the
	 * delete action removes each one from Firebase Storage.
	 */
	ArrayList<String> photoUrls =new ArrayList<>();
	int photoCount=0;
LoadingDialog loadingDialog;
    /**
     * Writes one comment under the post's Comments node and, when another user wrote it, a
     * notification under the owner's node, both under the same push key so showDeleteCommentDialog
     * can remove the pair with one key. Needs ownerId and commentsRef from onCreate and
     * commentsList from onShowPopup, and a signed-in user, since getCurrentUser() is null
     * otherwise.
     */
    private void saveComment(final classcomments comment , final String keyid , final classcommentsnotif notification){
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Statut").child("Offre_service").child(keyid).child("Comments");
        // push() only generates a unique, time-ordered key on the client; nothing is written until
        // setValue below.
        final String key = reference.push().getKey();
		final String currentuser=FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The snapshot of this one-shot read is not used; the writes and the list refresh run in
        // its callback once the read returns, and nothing is saved if the read is cancelled.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                reference.child(key).setValue(comment);

               // the post owner is only notified about comments written by other users
               if (!ownerId.equals(currentuser)){
					commentsRef.child(key).setValue(notification);
				}

                // Reloads the whole list into the popup's ListView so the new comment appears,
                // instead of appending it locally.
                commentCount=0;
                loadComments(commentsList);
            }
        });
    }
	/**
	 * Opens Profileinformation with the same extra keys (userid, userphoto, name) that the owner
	 * avatar click in onCreate uses.
	 */
	public void openProfile(String userId,String name,String userPhoto) {
		Intent intent = new Intent(getBaseContext(), Profileinformation.class);
		intent.putExtra("userid", userId);
		intent.putExtra("userphoto",userPhoto);
		intent.putExtra("name",name);
		startActivity(intent);
	}
    /**
     * Asks for confirmation before deleting a comment, but only when the current user wrote it or
     * has the id stored in R.string.Adminid; for anyone else the call does nothing. The post key
     * comes from the keyid intent extra.
     */
    public void showDeleteCommentDialog(final String commentkey,final String publisherid) {

        final String keykz = getIntent().getStringExtra("keyid");
        FirebaseUser currentuser = FirebaseAuth.getInstance().getCurrentUser();
if (currentuser.getUid().equals(publisherid)||currentuser.getUid().equals(getResources().getString(R.string.Adminid))){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Suprimer));
        builder.setMessage(getResources().getString(R.string.Suprimercmnt));
        builder.setCancelable(true);

        builder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the comment from the post and the notification copy stored under the
                // same key in the owner's node; removing a path that does not exist, as when the
                // owner wrote the comment, leaves the database unchanged.
                DatabaseReference post = FirebaseDatabase.getInstance().getReference("Statut").child("Offre_service").child(keykz).child("Comments").child(commentkey);
                DatabaseReference mypost = FirebaseDatabase.getInstance().getReference("User").child(ownerId).child("mes_statut").child("Comments").child(commentkey);
                   post.removeValue();
                mypost.removeValue();
                // Finishing and restarting with the same intent rebuilds the screen, which closes
                // the popup and fetches the post again.
                finish();
                startActivity(getIntent());
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
}
    }


    /**
     * Reads every comment of the post once and builds six parallel lists (text, name, photo,
     * relative date, author id, key) that CommentsAdapter reads by index, so they must stay the
     * same length and order. It also replaces commentKeys, which the post delete in onCreate uses
     * to remove the owner's notification copies.
     */
    public void loadComments(final ListView commentsList) {

        final String keyid=getIntent().getStringExtra("keyid");
        FirebaseDatabase.getInstance().getReference("Statut").child("Offre_service").child(keyid).child("Comments").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onCancelled(DatabaseError error) {

			}
			@Override
			public void onDataChange(DataSnapshot sn) {
				final ArrayList<String> texts = new ArrayList<>();
				final ArrayList<String> name = new ArrayList<>();
				final ArrayList<String> userphoto = new ArrayList<>();
				final ArrayList<String> userid =new ArrayList<>();
				final ArrayList<String> dates =new ArrayList<>();

final ArrayList<String> keyidz =new ArrayList<>();
				commentKeys=new ArrayList<>();
				// Children come in key order, and push keys sort by creation time, so comments
				// appear oldest first.
				for (DataSnapshot child:sn.getChildren()){
					commentKey=child.getKey();
					commentKeys.add(child.getKey());

					commentText= String.valueOf(child.child("comments").getValue());

					// The stored date must match the pattern below; if parsing fails, the raw
					// stored string is shown instead.
					relativeTime= String.valueOf(child.child("date").getValue());
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					// Now is formatted and parsed back with the same pattern, which drops
					// milliseconds, so both dates are compared to the whole second.
					String currentDateandTime = formatter.format(new Date(System.currentTimeMillis()));
					try {
						Date oldDate = formatter.parse(relativeTime);
						Date currentDate = formatter.parse(currentDateandTime);
						// Each unit is the whole difference divided by that unit's length in
						// milliseconds and truncated; for example, 90 minutes gives minutes=90,
						// hours=1, days=0.
						long diff = currentDate.getTime() - oldDate.getTime();
						long minutes = diff / (60 * 1000);
						long hours = diff / (60 * 60 * 1000);
						long days = diff / (24 * 60 * 60 * 1000);
						long week = diff / (7 * 24 * 60 * 60 * 1000);
						long month = (long) (diff / 2.6279999994240003E9);
						long year = diff / (365L * 24 * 60 * 60 * 1000);
						String minutesText=String.valueOf(minutes);
						String hoursText=String.valueOf(hours);
						String daysText=String.valueOf(days);
						String weeksText=String.valueOf(week);
						String monthsText=String.valueOf(month);
						// The first unit still below 1 picks the label: 90 minutes skips the
						// just-now and minutes branches because hours is 1, and gives "1" plus
						// R.string.h. A difference of a year or more matches no branch and keeps
						// the stored date string.
						if (minutes<1){

							relativeTime=getResources().getString(R.string.justnow);
						}else {
							if (hours < 1) {
								relativeTime=minutesText+getResources().getString(R.string.min);
							} else {
								if (days < 1) {
									relativeTime=hoursText+getResources().getString(R.string.h);

								} else {if (week<1){
										relativeTime=daysText+" jrs";

									}else {
										if (month<1){
											relativeTime=weeksText+"  Semaine";

										}else {
											if (year < 1){
												relativeTime=monthsText+"  mois";


											}
										}

									}
								}

							}
						}
					}catch (ParseException e) {
						e.printStackTrace();
					}

					// One entry is appended at the same index in every list for each comment.
					commenterId = String.valueOf(child.child("userid").getValue());
					texts.add(commentText);dates.add(relativeTime);
					userid.add(commenterId);keyidz.add(commentKey);
					// placeholders for the commenter's name and photo, filled by the lookup below
					name.add("");userphoto.add("");

				}

				// read the name and photo of every commenter once, put them at the comment's index,
				// then refresh the list
				for (int p = 0; p < userid.size(); p++) {
					// The index is copied into a final local because the callback runs later and
					// must write to this comment's slot.
					final int index = p;
					// Callbacks can return in any order; each one writes only its own slot, so the
					// lists stay aligned.
					FirebaseDatabase.getInstance().getReference("User").child(userid.get(p)).orderByChild("date").addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onCancelled(DatabaseError error) {

						}

						@Override
						public void onDataChange(DataSnapshot siii) {
							commenterName = String.valueOf(siii.child("nom").getValue());
							commenterPhoto = String.valueOf(siii.child("photo").getValue());
							name.set(index, commenterName);
							userphoto.set(index, commenterPhoto);

							// A new adapter is set after every lookup, so names and photos fill in
							// step by step and slots still waiting show the empty placeholders.
							// With no comments no adapter is set, and the list keeps whatever it
							// showed before.
							final CommentsAdapter adapter = new CommentsAdapter(Afficheroffreserv.this, texts, name, userphoto, dates, userid,keyidz);
							commentsList.setAdapter(adapter);

						}
					});
				}




			}
		});



	}

	/**
	 * Keys of the comments last loaded; it stays empty until loadComments has run.
	 */
	ArrayList<String> commentKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afficheroffreserv);

		// The loading dialog stays up until the end of the post load callback.
		loadingDialog= new LoadingDialog(Afficheroffreserv.this);
		loadingDialog.showLoading();
		final FirebaseDatabase data =FirebaseDatabase.getInstance();
		data.getReference("User").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onCancelled(DatabaseError error) {

			}

			@Override
			public void onDataChange(DataSnapshot snapshot) {

			}
		});
		currentUserImage=findViewById(R.id.currentuserimagesrv);
		rootDatabase=FirebaseDatabase.getInstance();
		// Requires a signed-in user; a null from getCurrentUser() would fail on the lines below.
		final FirebaseUser currentUser=FirebaseAuth.getInstance().getCurrentUser();

		String currentPhoto;

		// Without a profile photo an empty string is kept and the avatar view keeps its layout
		// image.
		if (currentUser.getPhotoUrl()==null){
			currentPhoto="";
		}else {
			currentPhoto = currentUser.getPhotoUrl().toString();
		}

		if (currentUser.getPhotoUrl()!=null){
			Glide.with(this).
					load(currentPhoto).
					into(currentUserImage);
		}

		String currentUserId=FirebaseAuth.getInstance().getCurrentUser().getUid();
		photosPager= findViewById(R.id.imgoffresrv);
		titleView=findViewById(R.id.titreaffichersrv);
		descriptionView=findViewById(R.id.descriptionsrv);
		wilayaView=findViewById(R.id.putwileyasrv);
		userImage=findViewById(R.id.imgutilisateursrv);
		userNameView= findViewById(R.id.name);
		timeView= findViewById(R.id.time);

		final Intent intent = getIntent();

		toolbar= findViewById(R.id.toolbarsrv);
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Key of the post to show; every database path below uses it, so the activity must be
		// started with this extra.
		final String keyid= intent.getStringExtra("keyid");
		final LinearLayout linearLayout=findViewById(R.id.affcmnttext);
	// Shows the comment area only when the post has a Comments child; otherwise its visibility is
	// left unchanged.
	FirebaseDatabase.getInstance().getReference("Statut").child("Offre_service").child(keyid).addListenerForSingleValueEvent(new ValueEventListener() {
		@Override
		public void onCancelled(DatabaseError error) {

		}

		@Override
		public void onDataChange(DataSnapshot snapshot) {
			if (snapshot.hasChild("Comments")){
				linearLayout.setVisibility(View.VISIBLE);
			}
		}
	});
		// Main read of the post. Most of the screen setup, including the delete, chat, like and
		// share listeners, happens inside this callback, so those buttons do nothing until the
		// post has been read.
		likesRef = rootDatabase.getReference("Statut").child("Offre_service").child(keyid);
		likesRef.addListenerForSingleValueEvent(new ValueEventListener() {

			@Override
			public void onCancelled(DatabaseError error) {

			}

			@Override
			public void onDataChange(DataSnapshot snapshot) {
				description= String.valueOf(snapshot.child("description").getValue());
				rootDatabase.getReference("Statut").child("Offre_service").child(keyid).child("albumphoto").addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onCancelled(DatabaseError error) {

					}

					@Override
					public void onDataChange(DataSnapshot snapshot) {
						// The loop only counts children: each pass reads the key "photo" plus the
						// counter, so album entries must be named photo0, photo1, ... without
						// gaps, and a missing one becomes the string "null".
						for (DataSnapshot child:snapshot.getChildren()) {
							photoUrl = String.valueOf(snapshot.child("photo"+ String.valueOf(photoCount)).getValue());
							photoUrls.add(photoUrl);
							photoCount=photoCount+1;

						}

						PagerAdapter pagerAdapter = new ImagePagerAdapter(Afficheroffreserv.this, photoUrls,keyid,"Offre_service");
						photosPager.setAdapter(pagerAdapter);
						// The indicator is bound after the adapter is set and observes it, so its
						// dots follow the page count.
						CircleIndicator indicator = findViewById(R.id.indicator);
						indicator.setViewPager(photosPager);
						pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
					}
				});

				ownerId= String.valueOf(snapshot.child("userid").getValue());

				title= String.valueOf(snapshot.child("titre").getValue());

				// A missing likes value counts as 0.
				likeCount=snapshot.child("likes").exists() ? snapshot.child("likes").getValue(Integer.class) : 0;
				// Finds the owner's profile by its userid field; each match sets the name and
				// avatar, so with several matches the last one is shown.
				FirebaseDatabase.getInstance().getReference("User").orderByChild("userid").equalTo(ownerId).addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onCancelled(DatabaseError error) {

					}

					@Override
					public void onDataChange(DataSnapshot snapshot) {
						for (DataSnapshot child:snapshot.getChildren()){
							userName= String.valueOf(child.child("nom").getValue());
							ownerPhoto= String.valueOf(child.child("photo").getValue());
							Glide.with(Afficheroffreserv.this)
									 .load(ownerPhoto)
									 .into(userImage);
							userNameView.setText(userName);
						}
					}
				});
				wilaya= String.valueOf(snapshot.child("wileya").getValue());
				postDate= String.valueOf(snapshot.child("date").getValue());
				// Same relative-date steps as in loadComments; for example, a post 10 days old has
				// week=1 and month=0 and shows "1  Semaine".
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				String currentDateandTime = formatter.format(new Date(System.currentTimeMillis()));
				try {
					Date oldDate = formatter.parse(postDate);
					Date currentDate = formatter.parse(currentDateandTime);
					long diff = currentDate.getTime() - oldDate.getTime();
					long minutes = diff / (60 * 1000);
					long hours = diff / (60 * 60 * 1000);
					long days = diff / (24 * 60 * 60 * 1000);
					long week = diff / (7 * 24 * 60 * 60 * 1000);
					long month = (long) (diff / 2.6279999994240003E9);
					long year = diff / (365L * 24 * 60 * 60 * 1000);
					String minutesText=String.valueOf(minutes);
					String hoursText=String.valueOf(hours);
					String daysText=String.valueOf(days);
					String weeksText=String.valueOf(week);
					String monthsText=String.valueOf(month);
					if (minutes<1){

						postDate=getResources().getString(R.string.justnow);
					}else {
						if (hours < 1) {
							postDate=minutesText+getResources().getString(R.string.min);
						} else {
							if (days < 1) {
								postDate=hoursText +getResources().getString(R.string.h);

							} else {if (week<1){
									postDate=daysText+" jrs";

								}else {
									if (month<1){
										postDate=weeksText+"  Semaine";

									}else {
										if (year < 1){
											postDate=monthsText+"  mois";


										}
									}

								}
							}

						}
					}

					// timeView is set only when parsing succeeds; on failure it keeps its layout
					// text.
					timeView.setText(postDate);
				}catch (ParseException e) {
					e.printStackTrace();
				}
				// The owner's notification node; saveComment writes here, so comments can only be
				// saved after this line has run.
				commentsRef = rootDatabase.getReference("User").child(ownerId).child("mes_statut").child("Comments");
			// Opens image_layout with the post key and the type Offre_service.
			photosPager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(), image_layout.class);

					intent.putExtra("keyid", getIntent().getStringExtra("keyid"));
					intent.putExtra("type", "Offre_service");
					startActivity(intent);

				}
			});
				userImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseContext(), Profileinformation.class);
						intent.putExtra("userid", ownerId);
						intent.putExtra("userphoto",ownerPhoto);
						intent.putExtra("name",userName);
						startActivity(intent);
					}
				});
				deleteButton= findViewById(R.id.delete);

				final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
				// Delete is offered only to the post owner or the user whose id is in
				// R.string.Adminid.
				if (ownerId.equals(currentUserId)||user.getUid().equals(getResources().getString(R.string.Adminid))) {
					deleteButton.setVisibility(View.VISIBLE);
deleteButton.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Afficheroffreserv.this);
		builder.setTitle(getResources().getString(R.string.Suprimer));
		builder.setMessage(getResources().getString(R.string.Suprimerpub));
		builder.setCancelable(true);

		builder.setNegativeButton(getResources().getString(R.string.Annuler), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton(getResources().getString(R.string.Suprimer), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each album URL becomes a Storage reference and is deleted; the results are not
				// awaited, so the database removals below start at once.
				for (int i=0;i<photoUrls.size();i++){

					StorageReference photoRef = FirebaseStorage.getInstance().getReferenceFromUrl(photoUrls.get(i));

					// Delete the file
					photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {

						}
					}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception exception) {

						}
					});
				}

				final FirebaseDatabase data =FirebaseDatabase.getInstance();

				// Removes the public post and the owner's copy under mes_statut/Offre_service.
				DatabaseReference post = data.getReference("Statut").child("Offre_service").child(keyid);
				DatabaseReference mypost = data.getReference("User").child(ownerId).child("mes_statut").child("Offre_service").child(keyid);
					post.removeValue();
				mypost.removeValue();
				// The owner's notification entries are removed by the keys in commentKeys, which
				// is filled only after the comment popup has loaded the list.
				for (int m=0;m<commentKeys.size();m++){
					DatabaseReference mypost2  = data.getReference("User").child(ownerId).child("mes_statut").child("Comments").child(commentKeys.get(m));
					mypost2.removeValue();
				}
				// Opens OffreService right after issuing the deletions, without waiting for any of
				// them to complete.
				final Intent intent = new Intent(getBaseContext(), OffreService.class);
				startActivity(intent);

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
});


				}
				Glide.with(Afficheroffreserv.this)
						.load(ownerPhoto)
						.into(userImage);
				titleView.setText(title);
				descriptionView.setText(description);
				wilayaView.setText(wilaya);

				commentInput=findViewById(R.id.getcomment);
				final ImageButton addcomment=findViewById(R.id.sentcomment);
				final LinearLayout messageButton =findViewById(R.id.messageclick);


				messageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Chat opens only with another user; when the owner taps it, a toast is
						// shown instead.
						if (!ownerId.equals(currentUserId)) {
							final Intent intent = new Intent(getBaseContext(), Chatmain.class);
							intent.putExtra("theirid", ownerId);
							intent.putExtra("theirpic",ownerPhoto);
							intent.putExtra("theirname",userName);
							startActivity(intent);
						}else {
							Toast.makeText(Afficheroffreserv.this, "", Toast.LENGTH_SHORT).show();
						}
					}
				});

				//likespost

				database = FirebaseDatabase.getInstance();
				likesRef = database.getReference("listedejaime");

				final String post = likesRef.push().getKey();
				final ImageView likeIcon = findViewById(R.id.jaimeidsrv);
				final TextView likeLabel = findViewById(R.id.jjsrv);

				final FirebaseDatabase db = FirebaseDatabase.getInstance();
				final DatabaseReference rootRef = db.getReference();
				// Sets the initial like state: the icon and label turn blue when an entry whose
				// kid equals the current user exists, and otherwise the layout's icon stays.
				rootRef.child("Statut").child("Offre_service").child(keyid).child("listedejaime").orderByChild("kid").equalTo(currentUserId).addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onCancelled(DatabaseError error) {

					}

					@Override
					public void onDataChange(DataSnapshot snapshot) {
						if (snapshot.exists()){
							likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.jaimeblue));
							likeLabel.setTextColor(Color.parseColor("#0284FE"));
						}
					}
				});
				final LinearLayout jaimeclick = findViewById(R.id.jaimeclicksrv);
				jaimeclick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String kyi = intent.getStringExtra("keyid");


						// Each like is stored under the liker's user id, and the query finds it by
						// its kid field.
						final DatabaseReference likesListRef = FirebaseDatabase.getInstance().getReference().child("Statut").child("Offre_service").child(kyi).child("listedejaime");
						likesListRef.orderByChild("kid").equalTo(currentUserId).addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onCancelled(DatabaseError error) {

							}

							@Override
							public void onDataChange(DataSnapshot snapshot) {
								// toggle the like of the current user
								if (snapshot.exists()) {
									// Unliking makes the icon and label grey again and removes the
									// entry by writing null under the user's id.
									likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.pppp));
									likeLabel.setTextColor(Color.parseColor("#808080"));
									likesListRef.child(currentUserId).setValue(null);
									likeCount=likeCount-1;
								} else {
									// Liking writes a keyid object built from the current user's
									// id under that same id, so a repeat tap finds it and unlikes.
									final keyid like = new keyid(currentUserId);
									likeCount=likeCount+1;
									likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.jaimeblue));
									likeLabel.setTextColor(Color.parseColor("#0284FE"));
									likesListRef.child(currentUserId).setValue(like);
								}
								// a relative change, so that likes stored by others since the load are kept
								FirebaseDatabase.getInstance().getReference("Statut").child("Offre_service").child(kyi).child("likes").setValue(ServerValue.increment(snapshot.exists() ? -1 : 1));
							}
						});


					}
				});
				LinearLayout shareButton = findViewById(R.id.shareclick) ;
				shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends a fixed text through any app that handles ACTION_SEND with
						// text/plain.
						final Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT," Téléchargez l'application Chance dz maintenant depuis  play Store : https://play.google.com/store/apps/details?id=com.Welbetix.welbetix");
						sendIntent.setType("text/plain");
						startActivity(sendIntent);
					}});


				// Dismissed only here, after the post has been read and the screen filled.
				loadingDialog.dismissLoading();

			}
		});
    }
	/**
	 * Opens the comment popup, loads the list into it and wires its send button. commentsList is
	 * kept in the field so that saveComment's refresh updates this popup's list.
	 */
	public void onShowPopup(View v) {
		final AlertDialog.Builder builder =new AlertDialog.Builder(Afficheroffreserv.this);

		final View view = getLayoutInflater().inflate(R.layout.fb_popup_layout,null);
		builder.setView(view);

		Dialog dialog=builder.create();
		dialog.show();
		// The size is set after show(), once the dialog window exists, so the popup fills the
		// screen.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


		commentsList=view.findViewById(R.id.commentsListView);
		loadComments(commentsList);

		final EditText commentField = view.findViewById(R.id.getcmnt);
		final ImageButton sendButton = view.findViewById(R.id.sendcmnt);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String comment = commentField.getText().toString();
				final Intent intent= getIntent();
				// Empty text is ignored; text made only of spaces is still posted.
				if (!comment.isEmpty()) {
					commentCount=0;
					InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					final  String keyid= intent.getStringExtra("keyid");

					final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
					// The field is cleared before the write starts, so the typed text is gone even
					// if saving fails.
					commentField.getText().clear();


					final String userid = user.getUid();

					// Stored with the same pattern that loadComments parses, so the relative time
					// can be worked out later.
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					String currentDateandTime = formatter.format(new Date(System.currentTimeMillis()));


					final classcomments comments = new classcomments(userid, comment, currentDateandTime);

					final classcommentsnotif notification = new classcommentsnotif(userid, comment, currentDateandTime, "Offre_service", keyid,"0");

					// Both objects carry the same author, text and date; saveComment decides
					// whether the notification is written.
					saveComment(comments, keyid, notification);

				}
			}
		});
	}
}

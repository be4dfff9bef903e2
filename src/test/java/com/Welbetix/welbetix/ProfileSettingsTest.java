/*
 * Robolectric checks of the profile settings screen and the password change screen, run against
 * the account and database helpers inherited from AppTest. Most checks first seed a signed-in user
 * and its User/<uid> record, then start the screen and type into its fields. After a button click
 * they assert on the stored record, the current FirebaseAuth user, the message shown and the
 * screen started next. The pickPhoto helper drives the two activity results a photo change needs:
 * the gallery pick, then, when an app can crop, the crop result. E-mail accounts must give the
 * current password before Confirmer saves anything; Google accounts save with no password and
 * cannot edit e-mail or password.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Edit my profile, change my password. */
public class ProfileSettingsTest extends AppTest {

    /** A signed-in e-mail account with a photo and its User record, as registration leaves it. */
    private static String account() {
        // The photo URL is set so the settings screen opens on an account that already has a
        // picture; accountWithoutPhotoOpensAndAsksPermissionAgain covers the case without one.
        FirebaseUser user = emailUser("ali@example.org", "secret1");
        user.updateProfile(new UserProfileChangeRequest.Builder().setPhotoUri(Uri.parse("https://example.org/ali.png")).build());
        idle();
        String uid = user.getUid();
        // The three fields written here mirror the record that registration stores, and the
        // settings screen prefills its name and e-mail fields from them.
        put("User/" + uid + "/nom", "Ali");
        put("User/" + uid + "/email", "ali@example.org");
        put("User/" + uid + "/userid", uid);
        return uid;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static settings settings() {
        // The intent carries no extras, so the screen must find the user from the signed-in
        // FirebaseAuth account.
        return start(settings.class, new Intent(RuntimeEnvironment.getApplication(), settings.class));
    }

    /** Picks a picture in the gallery, then crops it (or finds no app to crop it). */
    private static void pickPhoto(settings screen, Uri picked, boolean cropper) {
        // The read permission is granted first, so the getimage2 tap launches the gallery instead
        // of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(screen, R.id.getimage2);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // This must be set before the pick result is delivered, because the screen looks for a
        // crop app while handling that result. With checkActivities(true) only registered
        // activities resolve, so the crop intent finds no app and the picked URI is used as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(!cropper);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // With no crop app there is no second request to answer.
        if (!cropper) return;
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop app returns its picture as a Bitmap in the "data" extra; the 180 by 180 blank
        // bitmap fills that slot.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void emailAccountChangesNameAndEmail() {
        String uid = account();
        settings screen = settings();
        // Both fields come prefilled from the User record, and Confirmer stays disabled while the
        // current-password field is empty.
        assertEquals("Ali", text(screen, R.id.nomedit));
        assertEquals("ali@example.org", text(screen, R.id.mailedit));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.changemswrd).getVisibility());
        assertFalse(screen.findViewById(R.id.Confirmer).isEnabled());
        // The name is typed in mixed case to check how it is normalised: "aLI benali" must be
        // stored as "Ali benali", with the first letter upper case and the rest lower case.
        type(screen, R.id.nomedit, "aLI benali");
        type(screen, R.id.mailedit, "ali.b@example.org");
        type(screen, R.id.getmotdepasse, "secret1");
        assertTrue(screen.findViewById(R.id.Confirmer).isEnabled());
        click(screen, R.id.Confirmer);
        idle();
        assertEquals("Ali benali", value("User/" + uid + "/nom"));
        assertEquals("ali.b@example.org", value("User/" + uid + "/email"));
        // The new address must reach the FirebaseAuth account as well, not only the database
        // record.
        assertEquals("ali.b@example.org", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        next(screen, MainActivity.class);
    }

    @Test
    public void wrongCurrentPasswordIsRefused() {
        String uid = account();
        settings screen = settings();
        type(screen, R.id.nomedit, "Karim");
        type(screen, R.id.getmotdepasse, "wrong");
        click(screen, R.id.Confirmer);
        // A wrong current password shows this message, closes the progress dialog, leaves the
        // stored name at "Ali" and starts no screen.
        assertEquals("Mot de passe actuel incorrect", text(screen, R.id.messageerreur));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ali", value("User/" + uid + "/nom"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        Toolbar bar = screen.findViewById(R.id.toolbars);
        // The toolbar's navigation icon is its ImageButton child; clicking it must lead back to
        // MainActivity.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        next(screen, MainActivity.class);
    }

    @Test
    public void googleAccountChangesOnlyTheName() {
        String uid = googleUser("g1", "Karim", "karim@example.org").getUid();
        put("User/" + uid + "/nom", "Karim");
        put("User/" + uid + "/email", "karim@example.org");
        settings screen = settings();
        EditText mail = screen.findViewById(R.id.mailedit);
        EditText password = screen.findViewById(R.id.getmotdepasse);
        // A Google account shows the fixed text "password", and both fields have no key listener,
        // so they cannot be edited.
        assertEquals("password", password.getText().toString());
        assertNull(mail.getKeyListener());
        assertNull(password.getKeyListener());
        // INVISIBLE rather than GONE keeps the hidden button's space in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.changemswrd).getVisibility());
        type(screen, R.id.nomedit, "karim benali");
        // No password is typed, yet the save goes through, because Google accounts skip the
        // password check.
        click(screen, R.id.Confirmer);
        // The same capitalisation applies here: "karim benali" becomes "Karim benali", and the
        // e-mail stays unchanged.
        assertEquals("Karim benali", value("User/" + uid + "/nom"));
        assertEquals("karim@example.org", value("User/" + uid + "/email"));
        next(screen, MainActivity.class);
    }

    @Test
    public void newPhotoIsUploadedAndStored() throws Exception {
        String uid = account();
        settings screen = settings();
        pickPhoto(screen, picture("new.png"), true);
        type(screen, R.id.getmotdepasse, "secret1");
        click(screen, R.id.Confirmer);
        // The upload runs in the background, so idle keeps running pending work until the photo
        // field appears in the record.
        idle(() -> value("User/" + uid + "/photo") != null);
        String photo = (String) value("User/" + uid + "/photo");
        // The stored URL must point into user_photo under a name of its own rather than the picked
        // file name "new.png". The profile photo URL in FirebaseAuth must match it.
        assertTrue(photo, photo.startsWith("file:") && photo.contains("/user_photo/") && !photo.endsWith("/new.png"));
        assertEquals(photo, FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());
        next(screen, MainActivity.class);
    }

    @Test
    public void photoWithoutCropperAndFailedUploadAreReported() {
        String uid = googleUser("g1", "Karim", "karim@example.org").getUid();
        put("User/" + uid + "/nom", "Karim");
        settings screen = settings();
        // The file does not exist and no crop app is found, so the picked URI goes straight to the
        // upload, and that upload fails.
        pickPhoto(screen, Uri.fromFile(new File("/no/such/file.png")), false);
        click(screen, R.id.Confirmer);
        // The check waits until the progress dialog is dismissed; then the failure must be
        // reported in a toast starting with "Failed".
        idle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed"));
    }

    @Test
    public void accountWithoutPhotoOpensAndAsksPermissionAgain() {
        // This account has no photo URL, and READ_EXTERNAL_STORAGE is left ungranted, with a
        // rationale to show. The getimage tap must therefore request the permission again instead
        // of opening the gallery.
        String uid = emailUser("ali@example.org", "secret1").getUid();
        put("User/" + uid + "/nom", "Ali");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        settings screen = settings();
        assertEquals("Ali", text(screen, R.id.nomedit));
        click(screen, R.id.getimage);
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void passwordChangeWorksForNextSignIn() {
        account();
        settings screen = settings();
        click(screen, R.id.changemswrd);
        // The intent taken from settings is used to start changepws, so the screen runs with the
        // extras settings gives it.
        changepws change = start(changepws.class, next(screen, changepws.class));
        // The change button stays disabled until the password fields are filled in.
        assertFalse(change.findViewById(R.id.Changepwd).isEnabled());
        type(change, R.id.pwdactuel, "secret1");
        type(change, R.id.newpwd, "nouveau9");
        type(change, R.id.newpwd2, "nouveau9");
        click(change, R.id.Changepwd);
        idle();
        // After a successful change the screen returns to settings.
        next(change, settings.class);
        FirebaseAuth.getInstance().signOut();
        // Signing out and back in with "nouveau9" proves the new password is stored in
        // FirebaseAuth.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ali@example.org", "nouveau9");
        idle();
        assertEquals("ali@example.org", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void passwordChangeRefusesMismatchAndWrongPassword() {
        account();
        changepws change = start(changepws.class);
        type(change, R.id.pwdactuel, "secret1");
        type(change, R.id.newpwd, "nouveau9");
        // A confirmation of a single space still counts as empty, so the button stays disabled.
        type(change, R.id.newpwd2, " ");
        assertFalse(change.findViewById(R.id.Changepwd).isEnabled());
        // A non-blank but different confirmation enables the button; the mismatch is only reported
        // on click.
        type(change, R.id.newpwd2, "nouveau8");
        assertTrue(change.findViewById(R.id.Changepwd).isEnabled());
        click(change, R.id.Changepwd);
        assertEquals("Les mots de passe ne correspondent pas", text(change, R.id.messageerreur));
        // The current password is now wrong and the new passwords match again, so the
        // current-password check is the one reported.
        type(change, R.id.pwdactuel, "wrong");
        type(change, R.id.newpwd2, "nouveau9");
        click(change, R.id.Changepwd);
        assertEquals("Mot de passe actuel incorrect", text(change, R.id.messageerreur));
        // Neither refusal leaves the screen, and signing in again with "secret1" shows the
        // password was never changed.
        assertNull(shadowOf(change).getNextStartedActivity());
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ali@example.org", "secret1");
        idle();
        assertEquals("ali@example.org", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }
}

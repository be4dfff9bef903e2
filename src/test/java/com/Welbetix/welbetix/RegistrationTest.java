/*
 * Robolectric checks of the three-step e-mail registration on Creeruncompte. Step one takes a
 * name, a gender and a photo; step two a birth date; step three an e-mail and a password typed
 * twice. Before each check the read permission is granted and a fresh screen is started. The
 * checks follow one path from the photo pick through the steps, then assert on the stored User
 * record, on toasts and field errors for each refusal, and on the FirebaseAuth user.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Creating an e-mail account in three steps, with a photo. */
public class RegistrationTest extends AppTest {
    /**
     * A fresh screen is started before each check; firstStepChecksNameGenderPhoto replaces it
     * partway through.
     */
    private Creeruncompte screen;

    @Before
    public void open() {
        // The permission is granted before the screen starts, so the photo tap goes straight to
        // the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = start(Creeruncompte.class);
    }

    private void pickPhoto() throws Exception {
        click(screen, R.id.getimageprofile);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The gallery pick is started with request code 2, and its result must answer that
        // request.
        assertEquals(2, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("me.png")));
        // A crop app is found here, so a crop request follows, and its bitmap result completes the
        // photo.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
    }

    private void firstStep(String name) {
        type(screen, R.id.nomprenom, name);
        check(screen, R.id.Sexe, "Homme");
        click(screen, R.id.Suivant1);
    }

    private void lastStep(String email, String password, String confirmation) {
        type(screen, R.id.emailornumber, email);
        type(screen, R.id.motdepasse1, password);
        type(screen, R.id.motdepasse2, confirmation);
        click(screen, R.id.inscription);
    }

    @Test
    public void createsAccountWithPhoto() throws Exception {
        pickPhoto();
        type(screen, R.id.nomprenom, "yacine");
        check(screen, R.id.Sexe, "Homme");
        // Together with firstStep below, Suivant1 is tapped twice in a row; the steps after it
        // must still work and create one account.
        screen.findViewById(R.id.Suivant1).performClick(); // a second quick tap follows
        firstStep("yacine");
        ((DatePicker) screen.findViewById(R.id.datePicker)).updateDate(2000, 2, 5);
        click(screen, R.id.Suivant2);
        lastStep("yacine@example.org", "secret1", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The User record is written after sign-up, once the photo upload finishes, so idle waits
        // until it appears.
        idle(() -> value("User/" + uid) != null);
        Map<?, ?> stored = (Map<?, ?>) value("User/" + uid);
        // The lower-case "yacine" is stored capitalised as "Yacine".
        assertEquals("Yacine", stored.get("nom"));
        assertEquals("Homme", stored.get("gendre"));
        assertEquals("yacine@example.org", stored.get("email"));
        // DatePicker months count from zero, so updateDate(2000, 2, 5) means 5 March 2000, stored
        // day/month/year as "5/3/2000".
        assertEquals("5/3/2000", stored.get("date"));
        String photo = (String) stored.get("photo");
        // stored under a name of its own: another user's me.png is not overwritten
        assertTrue(photo, photo.startsWith("file:") && photo.contains("/user_photo/") && !photo.endsWith("/me.png"));
        assertEquals("Complete with image", ShadowToast.getTextOfLatestToast());
        next(screen, MainActivity.class);
    }

    @Test
    public void firstStepChecksNameGenderPhoto() throws Exception {
        // The checks run in order: an empty name sets an error on the field, a missing gender
        // shows a toast, and a missing photo shows another toast.
        click(screen, R.id.Suivant1);
        assertEquals("Saisissez votre nom", ((TextView) screen.findViewById(R.id.nomprenom)).getError().toString());
        type(screen, R.id.nomprenom, "Yacine");
        click(screen, R.id.Suivant1);
        assertEquals("Sélectionnez le genre", ShadowToast.getTextOfLatestToast());
        firstStep("Yacine");
        assertEquals("Ajoutez au moins une photo", ShadowToast.getTextOfLatestToast());

        // A record with the name "Yacine" already exists, and typing "yacine" must still be
        // refused as taken.
        put("User/other/nom", "Yacine");
        pickPhoto();
        firstStep("yacine");
        assertEquals("ce nom d'utilisateur existe déjà ", ((TextView) screen.findViewById(R.id.messageerreur1)).getText().toString());

        screen = start(Creeruncompte.class); // the photo picked above belongs to the earlier screen
        firstStep("Samir");
        assertNotNull(screen.findViewById(R.id.Suivant1));
    }

    @Test
    public void photoWithoutCropperCountsAndFailedUploadIsReported() {
        click(screen, R.id.getimageprofile);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // With no crop app, the picked URI alone counts as the photo, so step one passes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app can crop
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such/file.png"))));
        firstStep("Yacine");
        click(screen, R.id.Suivant2);
        lastStep("yacine@example.org", "secret1", "secret1");
        // The file does not exist, so the upload fails and the screen must report "Inscription
        // incomplète".
        idle(() -> "Inscription incomplète".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void lastStepChecksEmailAndPasswords() throws Exception {
        // An account with this address is created and then signed out, so registration starts
        // signed out, with one address already taken.
        emailUser("taken@example.org", "secret1");
        FirebaseAuth.getInstance().signOut();
        pickPhoto();
        firstStep("Yacine");
        click(screen, R.id.Suivant2);
        // Each call fills all three fields, and the first failing check sets the toast: empty
        // e-mail, empty password, empty confirmation, then a mismatch.
        lastStep("", "a", "a");
        assertEquals("Entrez votre adresse e-mail", ShadowToast.getTextOfLatestToast());
        lastStep("y@example.org", "", "");
        assertEquals("Entrez votre mot de passe", ShadowToast.getTextOfLatestToast());
        lastStep("y@example.org", "secret1", "");
        assertEquals("Confirmez le mot de passe", ShadowToast.getTextOfLatestToast());
        lastStep("y@example.org", "secret1", "secret2");
        assertEquals("Les mots de passe ne correspondent pas", ShadowToast.getTextOfLatestToast());
        // The taken address passes every local check but fails at sign-up, which shows
        // "Inscription incomplète" and leaves nobody signed in.
        lastStep("taken@example.org", "secret1", "secret1");
        assertEquals("Inscription incomplète", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}

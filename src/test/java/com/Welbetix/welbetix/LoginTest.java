/*
 * Robolectric tests for the Login screen and the Resetpass screen, run against the Firebase Auth
 * and Realtime Database used by the app. Each test builds the account state first (signed out,
 * signed in with or without a User record, or a Google or Facebook user) and then checks the
 * resulting toast, stored User fields or next started screen. The registration tests fill one of
 * the two sign-up forms, nomprenom2/Sexefcb2/datePickerfcb2 or Sexefcb/datePickerfcb, and read
 * back the stored values.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.Welbetix.welbetix.activities.Login;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** E-mail sign-in, Google sign-in, Facebook sign-in, signed-in redirect, forgotten password, sign out. */
public class LoginTest extends AppTest {

    /**
     * Creates the credentials and then signs out, so the account exists but no user is current.
     */
    private static void signedOutAccount() {
        emailUser("ali@example.org", "secret1");
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void emailSignInOpensMainScreen() {
        signedOutAccount();
        Login login = start(Login.class);
        // The connexion button stays disabled until both fields have text.
        assertFalse(login.findViewById(R.id.connexion).isEnabled());
        type(login, R.id.emaillogin, "ali @example.org");
        type(login, R.id.motdepasselogin, "secret1");
        assertTrue(login.findViewById(R.id.connexion).isEnabled());
        click(login, R.id.connexion);
        assertEquals("ali@example.org", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        next(login, MainActivity.class);
    }

    @Test
    public void wrongPasswordIsRefused() {
        signedOutAccount();
        Login login = start(Login.class);
        type(login, R.id.emaillogin, "ali@example.org");
        type(login, R.id.motdepasselogin, "wrong");
        click(login, R.id.connexion);
        TextView error = login.findViewById(R.id.messageerreur);
        // A bad password is reported in the messageerreur view; no user is signed in and no screen
        // is started.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("E-mail ou mot de passe incorrect", error.getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signedInUserIsRedirected() {
        FirebaseUser user = emailUser("ali@example.org", "secret1");
        // A User record holding the e-mail is what makes a signed-in user count as existing.
        put("User/" + user.getUid() + "/email", "ali@example.org");
        Login login = start(Login.class);
        assertEquals("User already exists", ShadowToast.getTextOfLatestToast());
        next(login, MainActivity.class);
    }

    @Test
    public void signedInUserWithoutRecordRegistersOrSignsOut() {
        googleUser("g1", "Karim", "karim@example.org");
        Login login = start(Login.class);
        // A signed-in Google user without a User record gets the sign-up form (Suivantfcb), and
        // Annuler signs out and reopens Login.
        assertEquals("User dont exists", ShadowToast.getTextOfLatestToast());
        assertNotNull(login.findViewById(R.id.Suivantfcb));
        click(login, R.id.Annuler);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        next(login, Login.class);
    }

    @Test
    public void takenNameWithoutPhotoRegistersBirthMonth() {
        // Another user already has the name "Karim"; the Google name "karim" differs only in case,
        // and the form receives a new name.
        put("User/other/nom", "Karim");
        FirebaseUser user = googleUser("g2", "karim", "karim@example.org");
        user.updateProfile(new UserProfileChangeRequest.Builder().setPhotoUri(null).build());
        Login login = start(Login.class);
        type(login, R.id.nomprenom2, "sara");
        check(login, R.id.Sexefcb2, "Femme");
        ((DatePicker) login.findViewById(R.id.datePickerfcb2)).updateDate(2001, 2, 5);
        // DatePicker months are zero-based: updateDate(2001, 2, 5) must be stored as "5/3/2001",
        // that is day/month+1/year.
        click(login, R.id.Suivantfcb2);
        assertEquals("5/3/2001", value("User/" + user.getUid() + "/date"));
        next(login, MainActivity.class);
    }

    @Test
    public void facebookUserWithoutEmailOrPhotoRegistersUnderUid() {
        Profile.setCurrentProfile(new Profile("42", "Karim", null, "Benali", "Karim Benali", null));
        Login login = start(Login.class);
        // The Facebook handler is called directly with a token whose permission lists are all
        // null.
        login.handleFacebookAccessToken(new AccessToken("fb-token-42", "000000000000000", "42",
                null, null, null, null, null, null, null), null);
        // Lets the asynchronous sign-in finish before the profile is changed.
        idle();
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setPhotoUri(null).build());
        idle();
        check(login, R.id.Sexefcb, "Homme");
        ((DatePicker) login.findViewById(R.id.datePickerfcb)).updateDate(2001, 2, 5);
        // This flow uses the first form (Sexefcb), which has no name field; the name comes from
        // the Facebook profile.
        click(login, R.id.Suivantfcb);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // With no e-mail on the account, the uid is stored in the email field.
        assertEquals(uid, value("User/" + uid + "/email"));
        // "Karim Benali" must be stored as "Karim benali", with the second word lowered.
        assertEquals("Karim benali", value("User/" + uid + "/nom"));
        assertEquals("5/3/2001", value("User/" + uid + "/date"));
        next(login, MainActivity.class);
    }

    @Test
    public void googleButtonStartsGoogleSignIn() {
        Login login = start(Login.class);
        click(login, R.id.google_button);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The Google button starts its sign-in for result with request code 1; a cancelled result
        // must leave no user signed in.
        assertEquals(1, request.requestCode);
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void forgottenPasswordSendsReset() {
        signedOutAccount();
        Login login = start(Login.class);
        click(login, R.id.resetpswrd);
        Resetpass reset = start(Resetpass.class, next(login, Resetpass.class));
        // An unknown address keeps Resetpass open and shows a message; a known one finishes the
        // screen.
        type(reset, R.id.emailreset, "nobody@example.org");
        click(reset, R.id.envoyerreset);
        assertFalse(reset.isFinishing());
        assertFalse(((TextView) reset.findViewById(R.id.messagereset)).getText().toString().isEmpty());
        type(reset, R.id.emailreset, "ali@example.org");
        click(reset, R.id.envoyerreset);
        assertTrue(reset.isFinishing());
    }
}

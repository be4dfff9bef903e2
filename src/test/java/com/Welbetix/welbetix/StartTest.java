/*
 * Tests for the Start launch screen, which routes the user after launch: with no signed-in account
 * it goes to Login, and for a user with a stored User record it goes to MainActivity. A social
 * account without a record is shown a profile form, and a filled form writes User/uid and moves on
 * to MainActivity. The cancel button signs the user out and returns to Login. Each test reaches
 * the screen through launch, which waits a fixed time before the next screen is checked.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.DatePicker;
import android.widget.TextView;

import com.Welbetix.welbetix.activities.Login;
import com.Welbetix.welbetix.serializable.Utilisateur;
import com.facebook.Profile;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Launch and route, finishing the profile of a social account, sign out. */
public class StartTest extends AppTest {

    /**
     * The wait of 700 lets the screen finish its start-up before any test looks at where it went.
     */
    private Start launch() {
        Start start = start(Start.class);
        wait(700);
        return start;
    }

    @Test
    public void withoutAccountOpensLogin() {
        next(launch(), Login.class);
    }

    @Test
    public void registeredUserOpensMainScreen() {
        FirebaseUser user = emailUser("ali@example.org", "secret1");
        put("User/" + user.getUid(), new Utilisateur(user.getUid(), "Ali", "1/0/2000", "ali@example.org", "Homme", "Alger", "x"));
        next(launch(), MainActivity.class);
    }

    @Test
    public void registeredFacebookUserWithoutEmailOpensMainScreen() {
        // This Facebook profile has no e-mail; the account's only stored child is email, set to
        // the uid, and that alone is enough to be routed to the main screen.
        Profile.setCurrentProfile(new Profile("42", "Karim", null, "Benali", "Karim Benali", null));
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-token-42"));
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        put("User/" + uid + "/email", uid);
        next(launch(), MainActivity.class);
    }

    @Test
    public void newGoogleUserWithoutPhotoKeepsDisplayName() {
        // The display name "aMINA" is expected to be stored as "Amina", with only the first letter
        // upper-case.
        FirebaseUser user = googleUser("g1", "aMINA", "amina@example.org");
        user.updateProfile(new UserProfileChangeRequest.Builder().setPhotoUri(null).build());
        Start start = launch();
        click(start, R.id.Suivantfcb);
        assertEquals("Sélectionnez le genre", ShadowToast.getTextOfLatestToast());
        // A missing gender writes nothing under User.
        assertNull(value("User"));

        check(start, R.id.Sexefcb, "Femme");
        select(start, R.id.getwilayafcb, "Oran");
        ((DatePicker) start.findViewById(R.id.datePickerfcb)).updateDate(2001, 2, 5);
        click(start, R.id.Suivantfcb);
        Map<?, ?> stored = (Map<?, ?>) value("User/" + user.getUid());
        assertEquals("Amina", stored.get("nom"));
        assertEquals("Femme", stored.get("gendre"));
        assertEquals("Oran", stored.get("wileya"));
        assertEquals("5/3/2001", stored.get("date"));
        assertEquals("amina@example.org", stored.get("email"));
        next(start, MainActivity.class);
    }

    @Test
    public void takenDisplayNameAsksForAnother() {
        // Another account already uses "Amina", so this user gets the second form, which asks for
        // a name.
        put("User/other/nom", "Amina");
        FirebaseUser user = googleUser("g2", "amina", "amina2@example.org");
        Start start = launch();
        click(start, R.id.Suivantfcb2);
        assertEquals("Saisissez votre nom", ((TextView) start.findViewById(R.id.nomprenom2)).getError().toString());

        type(start, R.id.nomprenom2, "AMINA");
        check(start, R.id.Sexefcb2, "Femme");
        select(start, R.id.getwilayafcb2, "Blida");
        click(start, R.id.Suivantfcb2);
        // "AMINA" is rejected because its stored form, "Amina", is already taken, and the new
        // user's record stays unwritten.
        assertEquals("Ce nom d'utilisateur existe déjà", ((TextView) start.findViewById(R.id.messageerreur2)).getError().toString());
        assertNull(value("User/" + user.getUid()));

        type(start, R.id.nomprenom2, "sara");
        click(start, R.id.Suivantfcb2);
        assertEquals("Sara", value("User/" + user.getUid() + "/nom"));
        next(start, MainActivity.class);
    }

    @Test
    public void cancelSignsOut() {
        googleUser("g3", "Nadia", "nadia@example.org");
        Start start = launch();
        click(start, R.id.Annuler);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        next(start, Login.class);
    }
}

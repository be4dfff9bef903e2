/*
 * Navigation tests: the main screen's entries, the buy/sell hub's categories, every activity
 * declared in the manifest, and the menus of each list screen. A Google user with a stored User
 * record is signed in before each test; its uid and photo are the expected values of the profile
 * extras. Screens are driven from table rows of Object[] or String[], with extras given as flat
 * key/value arrays that intent builds and assertExtras checks. tapMenu and tapNavigation click the
 * views on screen, so the layouts' own click wiring runs rather than a direct method call.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.Welbetix.welbetix.activities.*;
import com.Welbetix.welbetix.serializable.*;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen, the buy/sell hub and the list-screen menus; every declared screen opens with its caller's Intent. */
public class NavigationTest extends AppTest {

    /**
     * DATE is used for every seeded post; TITLE is the text each detail screen must show.
     */
    private static final String DATE = "01/15/2024 10:00:00", TITLE = "Titre k1";
    /**
     * Set before each test; compared with the userid extra of profile intents.
     */
    private FirebaseUser me;

    /** A Google user (it has a photo) with a User record. */
    @Before
    public void signIn() {
        me = googleUser("g1", "Ali", "ali@example.org");
        put("User/" + me.getUid(), new Utilisateur(me.getUid(), "Ali", "1/0/2000", "ali@example.org", "Homme", "Alger", me.getPhotoUrl().toString()));
    }

    private static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are read in pairs, key then value; an odd count throws on the missing value, for
        // example ("categorie", "Meubles") adds one extra.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    private static void assertExtras(Intent intent, String... extras) {
        // The key is also the assertion message, so a failure names the wrong extra.
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
    }

    /** Taps a menu item as shown on screen (its view in the menu holder), so its android:onClick wiring runs. */
    private static void tapMenu(Activity activity, int item) {
        View view = activity.findViewById(item);
        assertNotNull("menu item not shown", view);
        // A width above zero shows the item was laid out on screen, not just inflated.
        assertTrue("menu item not shown", view.isShown() && view.getWidth() > 0);
        view.performClick();
        // Runs the work the click posted, so the started intent can be read right after.
        idle();
    }

    /** Taps the navigation icon of the screen's toolbar. */
    private static void tapNavigation(Activity activity, int toolbarId) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        // The navigation button has no id; it is found as the ImageButton whose drawable is the
        // toolbar's navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                idle();
                return;
            }
        }
        // Reached when no child matches, for example a toolbar with no navigation icon set.
        throw new AssertionError("no navigation icon");
    }

    @Test
    public void mainScreenWalksThroughHubToEachCategoryList() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.venteachat);
        VenteAchat hub = start(VenteAchat.class, next(main, VenteAchat.class));
        // Columns: hub button, list screen, extra key (null: none), expected value, a grid view id
        // that the list screen must contain.
        Object[][] categories = {
                {R.id.categorie_voitures, ListeVoiture.class, null, null, R.id.myGridViewvoit},
                {R.id.categorie_immobilier, Liste_Maissen.class, null, null, R.id.myGridViewmaisson},
                {R.id.categorie_ordinateurs, listrordinateur.class, null, null, R.id.myGridViewpc},
                {R.id.categorie_portables, Portablelistes.class, null, null, R.id.myGridViewp},
                {R.id.categorie_electromenage, ListeElectroMen.class, null, null, R.id.myGridViewelec},
                {R.id.categorie_netflix, Netflix.class, "account_type", "Comptes Netflix", R.id.mygrid},
                {R.id.categorie_pubg, Netflix.class, "account_type", "Charge Pubg , FreeFire", R.id.mygrid},
                {R.id.categorie_vetements, listeventeachat.class, "categorie", "Vêtements", R.id.myGridViewvente},
                {R.id.categorie_meubles, listeventeachat.class, "categorie", "Meubles", R.id.myGridViewvente},
                {R.id.categorie_divers, listeventeachat.class, "categorie", "Divers", R.id.myGridViewvente},
        };
        for (Object[] category : categories) {
            click(hub, (Integer) category[0]);
            Intent sent = next(hub, (Class<?>) category[1]);
            // Categories without a key must send an Intent with no extras at all.
            if (category[2] == null) assertNull(sent.getExtras());
            else assertEquals(category[3], sent.getStringExtra((String) category[2]));
            // The list is started with the exact intent the hub sent.
            Activity list = start((Class<? extends Activity>) category[1], sent);
            assertNotNull(list.findViewById((Integer) category[4]));
            // For categories sent with an extra, the toolbar title must show that extra's value.
            if (category[2] != null) assertEquals(category[3], ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        }
        // Back from the hub must return to the main screen.
        hub.onBackPressed();
        next(hub, MainActivity.class);
    }

    @Test
    public void mainScreenEntriesOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        // Pairs of main-screen view id and the screen it must open, each without extras.
        Object[][] entries = {
                {R.id.offresemploi, listedemploi.class}, {R.id.offresservice, OffreService.class},
                {R.id.demandesservice, DemandeService.class}, {R.id.concours, Concour.class},
                {R.id.messages, Listedesmessages.class}, {R.id.notifications, lescommentaires.class},
                {R.id.langue, Langue.class},
        };
        for (Object[] entry : entries) {
            click(main, (Integer) entry[0]);
            Intent sent = next(main, (Class<?>) entry[1]);
            assertNull(sent.getExtras());
            // The screen started from the sent intent must be of the expected class.
            assertEquals(entry[1], start((Class<? extends Activity>) entry[1], sent).getClass());
        }
    }

    @Test
    public void ownProfileEntryOpensProfileWithStoredName() {
        // The stored name "Alia" differs from the Google name "Ali"; the sent name and the shown
        // name must both be the stored one.
        put("User/" + me.getUid() + "/nom", "Alia");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.monprofil);
        Intent sent = next(main, Profileinformation.class);
        assertExtras(sent, "userid", me.getUid(), "userphoto", "https://example.org/g1.png", "name", "Alia");
        Profileinformation profile = start(Profileinformation.class, sent);
        assertEquals("Alia", ((TextView) profile.findViewById(R.id.usernamee)).getText().toString());
        // The stng view must be visible when the profile is the signed-in user's own.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.stng).getVisibility());
    }

    /** One post of another user in each node a detail screen reads, with a photo, under key "k1". */
    private static void seedPosts() {
        // u2 owns every seeded post, so detail screens show another user's post.
        put("User/u2", new Utilisateur("u2", "Sara", "2/3/1999", "sara@example.org", "Femme", "Oran", "https://example.org/u2.png"));
        // Each row is a node below "Statut/" and the object stored at key k1 in it.
        Object[][] posts = {
                {"Vente_achat/Vêtements", new venteclass("u2", TITLE, "Oran", "Neuf", "Cuir", DATE, "k1", "Vêtements", 0, 900, "Oui")},
                {"Vente_achat/Comptes Netflix", new Compte_ntf_pubg("u2", TITLE, "Oran", "Un an", " CCP  ", "500", DATE, "k1", 0)},
                {"Vente_achat/voitures", new VoitureClass(TITLE, "Oran", "Renault", "Diesel", "Manuelle", 90000, "Propre", DATE, 900000, 0, "u2")},
                {"Vente_achat/Immobilier", new Maisson(TITLE, "Oran", 80, 3, "Centre", DATE, 5000000, 0, "u2")},
                {"Vente_achat/ordinateurs", new Ordinaterclass(TITLE, "Oran", "Neuf", "HP", "8 Go", "i5", "15", "Bon", DATE, 60000, 0, "u2", "Oui")},
                {"Vente_achat/portables", new PortableClass(TITLE, "Oran", "Neuf", "Samsung", "64 Go", "48 MP", "Bon", DATE, 30000, 0, "u2", "Non")},
                {"Vente_achat/Electromenage", new ElectromenageClass(TITLE, "Oran", "Neuf", "Condor", "Bon", DATE, 20000, 0, "u2", "Oui")},
                {"Offre_emploi", new classOffreemploi("u2", TITLE, "Homme", "Oran", "Commerce", "Licence", "20 - 30", "CDI", DATE, "k1", 0)},
                {"Offre_service", new OffreServiceclass("u2", TITLE, "Oran", "Rapide", DATE, "k1", 0)},
                {"Demande_service", new classDemandeservice("u2", TITLE, "Homme", "Oran", "Salon", DATE, "k1", 0)},
                {"Concour", new classConcour("u2", TITLE, "Homme", "Oran", "Licence", "20 - 30", "Poste", DATE, "k1", 0)},
        };
        for (Object[] post : posts) {
            put("Statut/" + post[0] + "/k1", post[1]);
            // Each post also gets one album photo, for screens that load photos.
            put("Statut/" + post[0] + "/k1/albumphoto/photo0", "https://example.org/p.png");
        }
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for a TextView whose text equals the given text exactly.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void everyDeclaredScreenOpensWithItsCallersIntent() throws Exception {
        seedPosts();
        // Each row names an activity relative to the app package, then its extra key/value pairs.
        String[][] extras = {
                {"Chatmain", "theirid", "u2", "theirpic", "https://example.org/u2.png", "theirname", "Sara"},
                {"Profileinformation", "userid", "u2", "userphoto", "https://example.org/u2.png", "name", "Sara"},
                {"image_layout", "keyid", "k1", "type", "Concour"},
                {"AjouterNetflix", "account_type", "Comptes Netflix"},
                {"Afficher_compte_N_P", "account_type", "Comptes Netflix", "keyid", "k1"},
                {"activities.Netflix", "account_type", "Comptes Netflix"},
                {"activities.listeventeachat", "categorie", "Vêtements"},
                {"activities.Ajouterventeachat", "categorie", "Vêtements"},
                {"activities.afficherarticleavendre", "categorie", "Vêtements", "keyid", "k1", "liste", "k1"},
                {"activities.AfficherVoiture", "keyid", "k1"},
                {"activities.AfficherMaisson", "keyid", "k1"},
                {"activities.AfficherOrdinateur", "keyid", "k1"},
                {"activities.Afficherportable", "keyid", "k1"},
                {"activities.AfficherElectoMen", "keyid", "k1"},
                {"activities.Afficheroffre", "keyid", "k1", "liste", "liste"},
                {"activities.Afficheroffreserv", "keyid", "k1"},
                {"activities.Afficherdemandeserv", "keyid", "k1", "liste", "k1"},
                {"activities.AfficherConcour", "keyid", "k1"},
        };
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The declared activities come from the package manager, so every manifest entry is
        // checked.
        ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(app, PackageManager.GET_ACTIVITIES).activities;
        int opened = 0;
        for (ActivityInfo info : declared) {
            // Skips activities whose names lie outside the app package, such as those of
            // libraries.
            if (!info.name.startsWith(app + ".")) continue;
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = intent(screen);
            for (String[] row : extras)
                if (info.name.equals(app + "." + row[0]))
                    for (int i = 1; i < row.length; i += 2) intent.putExtra(row[i], row[i + 1]);
            try {
                Activity activity = start(screen, intent);
                View content = activity.findViewById(android.R.id.content);
                assertTrue(((ViewGroup) content).getChildCount() > 0);
                // Screens with "Affich" in their name must show TITLE, which they read from the
                // post seeded under k1.
                if (info.name.contains("Affich")) assertTrue("post not shown", shows(content, TITLE));
            } catch (Throwable e) {
                // Rewraps any failure so the message names the activity that did not open.
                throw new AssertionError(info.name + " does not open", e);
            }
            opened++;
        }
        // The count of app activities is fixed; adding or removing one in the manifest changes it.
        assertEquals(47, opened);
    }

    /**
     * Every list screen: Home and profile, then Ajouter, retour2 (null: no such item shown) and the toolbar's
     * navigation icon (null: goes back). Columns: screen, its extras, toolbar, Ajouter, retour2, navigation targets.
     */
    @Test
    public void listScreenMenusOpenTheirTargets() {
        // Extras for screens opened without any.
        String[] none = {};
        // A null Ajouter cell means the item must be absent; a null navigation cell means the
        // screen must finish.
        Object[][] screens = {
                {listeventeachat.class, new String[]{"categorie", "Meubles"}, R.id.toolbar2, Ajouterventeachat.class, VenteAchat.class, VenteAchat.class},
                {Netflix.class, new String[]{"account_type", "Charge Pubg , FreeFire"}, R.id.toolbarsrv, AjouterNetflix.class, MainActivity.class, null},
                {ListeVoiture.class, none, R.id.toolbar2, AjouterVoiture.class, MainActivity.class, VenteAchat.class},
                {Liste_Maissen.class, none, R.id.toolbar2, AjouterMaisson.class, null, VenteAchat.class},
                {listrordinateur.class, none, R.id.toolbar2, AjouterOrdinateur.class, null, VenteAchat.class},
                {Portablelistes.class, none, R.id.toolbar2, Ajouterportable.class, MainActivity.class, VenteAchat.class},
                {ListeElectroMen.class, none, R.id.toolbar2, AjouterElectoMenage.class, null, VenteAchat.class},
                {listedemploi.class, none, R.id.toolbar2, Ajouteroffreemploi.class, MainActivity.class, MainActivity.class},
                {OffreService.class, none, R.id.toolbarsrv, AjouterOffreService.class, MainActivity.class, MainActivity.class},
                {DemandeService.class, none, R.id.toolbardmndsrv, Ajouterdemandeserv.class, MainActivity.class, MainActivity.class},
                {Concour.class, none, R.id.toolbar2, null, null, MainActivity.class},
        };
        for (Object[] row : screens) {
            try {
                // Rewraps failures with the screen's name.
                menusOpenTheirTargets(row);
            } catch (AssertionError e) {
                throw new AssertionError("menus of " + ((Class<?>) row[0]).getSimpleName(), e);
            }
        }
    }

    private void menusOpenTheirTargets(Object[] row) {
        Class<? extends Activity> screen = (Class<? extends Activity>) row[0];
        String[] extras = (String[]) row[1];
        // The list is started with its table extras, which its Ajouter intent must pass on.
        Activity list = start(screen, intent(screen, extras));
        tapMenu(list, R.id.menu_accueil);
        next(list, MainActivity.class);
        tapMenu(list, R.id.menu_profil);
        assertExtras(next(list, Profileinformation.class), "userid", me.getUid(), "userphoto", "https://example.org/g1.png", "name", "Ali");
        // No Ajouter entry in the row means the menu item must not be in the layout.
        if (row[3] == null) assertNull(list.findViewById(R.id.menu_ajouter));
        else {
            tapMenu(list, R.id.menu_ajouter);
            Intent add = next(list, (Class<?>) row[3]);
            assertExtras(add, extras);
            // The add screen's intent must carry only the list's extras; listeventeachat with
            // ("categorie", "Meubles") gives 1.
            assertEquals(extras.length / 2, add.getExtras() == null ? 0 : add.getExtras().size());
        }
        if (row[4] == null) assertNull(list.findViewById(R.id.menu_retour));
        else {
            tapMenu(list, R.id.menu_retour);
            next(list, (Class<?>) row[4]);
        }
        // The navigation tap comes last, because it may finish the screen.
        tapNavigation(list, (Integer) row[2]);
        if (row[5] == null) assertTrue(list.isFinishing());
        else next(list, (Class<?>) row[5]);
        // Nothing may have been started beyond the intents checked above.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}

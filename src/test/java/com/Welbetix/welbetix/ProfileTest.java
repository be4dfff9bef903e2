/*
 * Robolectric checks of the Profileinformation screen and the screens reached from it. The helpers
 * seed users and posts in the layout the add forms use: the post data under Statut/<node>/<key>,
 * its first picture under albumphoto/photo0, and an index entry under
 * User/<owner>/mes_statut/<node>/<key>. The profile is opened with the userid, userphoto and name
 * extras. The checks cover which section headers appear, since a section's LinearLayout gets a
 * first TextView child only when that section has posts. They also check which activity each grid
 * cell starts, what extras it passes, the chat reached through the message button, and a
 * commenter's profile reached from a comments dialog.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Welbetix.welbetix.activities.AfficherConcour;
import com.Welbetix.welbetix.activities.AfficherElectoMen;
import com.Welbetix.welbetix.activities.AfficherMaisson;
import com.Welbetix.welbetix.activities.AfficherOrdinateur;
import com.Welbetix.welbetix.activities.AfficherVoiture;
import com.Welbetix.welbetix.activities.Afficherdemandeserv;
import com.Welbetix.welbetix.activities.Afficheroffre;
import com.Welbetix.welbetix.activities.Afficheroffreserv;
import com.Welbetix.welbetix.activities.Afficherportable;
import com.Welbetix.welbetix.activities.afficherarticleavendre;
import com.Welbetix.welbetix.serializable.Compte_ntf_pubg;
import com.Welbetix.welbetix.serializable.ElectromenageClass;
import com.Welbetix.welbetix.serializable.Maisson;
import com.Welbetix.welbetix.serializable.OffreServiceclass;
import com.Welbetix.welbetix.serializable.Ordinaterclass;
import com.Welbetix.welbetix.serializable.PortableClass;
import com.Welbetix.welbetix.serializable.Utilisateur;
import com.Welbetix.welbetix.serializable.VoitureClass;
import com.Welbetix.welbetix.serializable.classConcour;
import com.Welbetix.welbetix.serializable.classDemandeservice;
import com.Welbetix.welbetix.serializable.classOffreemploi;
import com.Welbetix.welbetix.serializable.classcomments;
import com.Welbetix.welbetix.serializable.monstatut;
import com.Welbetix.welbetix.serializable.venteclass;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** A user's profile, a post opened from it, messaging its user, a commenter's profile. */
public class ProfileTest extends AppTest {

    static String now() {
        // The date uses the current time in the format the posts store, so a fresh post's cell
        // shows "À l'instant".
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
    }

    static void user(String uid, String name) {
        put("User/" + uid, new Utilisateur(uid, name, "1/0/2000", uid + "@example.org", "Homme", "Alger", "file:///" + uid + ".png"));
    }

    /** A post as the add forms store it: the data, its first picture and the owner's mes_statut entry. */
    static void post(String node, String key, String owner, Object data) {
        // The post data is written first; the albumphoto and mes_statut writes add children beside
        // it under the same key.
        put("Statut/" + node + "/" + key, data);
        put("Statut/" + node + "/" + key + "/albumphoto/photo0", "file:///" + key + ".png");
        // The profile finds a user's posts through this mes_statut entry, so a post without it
        // would not be listed there.
        put("User/" + owner + "/mes_statut/" + node + "/" + key, new monstatut(key));
    }

    static Profileinformation profile(String uid, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Profileinformation.class);
        intent.putExtra("userid", uid);
        intent.putExtra("userphoto", "file:///" + uid + ".png");
        intent.putExtra("name", name);
        return start(Profileinformation.class, intent);
    }

    static String header(Activity screen, int id) {
        LinearLayout holder = screen.findViewById(id);
        // An empty holder means the section header was never added, which the checks read as null.
        return holder.getChildCount() == 0 ? null : ((TextView) holder.getChildAt(0)).getText().toString();
    }

    /** Taps the photo of the grid cell with this title; returns the screen it starts. */
    static Intent openCell(Activity screen, int grid, String title) {
        GridView view = screen.findViewById(grid);
        // The adapter is asked directly for each cell, with no view to reuse, so cells are built
        // even when the grid has not laid them out.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View cell = view.getAdapter().getView(i, null, view);
            if (((TextView) cell.findViewById(R.id.text_grid_item)).getText().toString().equals(title)) {
                cell.findViewById(R.id.ImageView_gridItem).performClick();
                // Tapping the photo must start an activity at once; the first cell whose title
                // matches is the only one tried.
                Intent next = shadowOf(screen).getNextStartedActivity();
                assertNotNull(title + " opened nothing", next);
                return next;
            }
        }
        // A title no cell carries fails the check instead of returning null.
        throw new AssertionError("no cell " + title);
    }

    static void assertOpens(Intent intent, Class<?> screen, String key) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Each post screen receives the post's key in the keyid extra.
        assertEquals(key, intent.getStringExtra("keyid"));
    }

    @Test
    public void ownProfileShowsMyPostsAndSettings() {
        // The profile is opened through the main screen's monprofil button, so its extras come
        // from the signed-in Google account.
        FirebaseUser me = googleUser("g1", "Ali", "ali@example.org");
        user(me.getUid(), "Ali");
        post("Offre_emploi", "job1", me.getUid(), new classOffreemploi(me.getUid(), "Serveur", "Homme", "Alger",
                "Restauration", "Licence", "20 - 30", "Temps plein", now(), "job1", 0));
        post("Vente_achat/Meubles", "sale1", me.getUid(), new venteclass(me.getUid(), "Table", "Oran", "Neuf",
                "Bois", now(), "sale1", "Meubles", 0, 5000, "Oui"));
        MainActivity main = start(MainActivity.class);
        click(main, R.id.monprofil);
        Intent intent = next(main, Profileinformation.class);
        assertEquals(me.getUid(), intent.getStringExtra("userid"));
        assertEquals("Ali", intent.getStringExtra("name"));

        Profileinformation profile = start(Profileinformation.class, intent);
        assertEquals("Ali", ((TextView) profile.findViewById(R.id.usernamee)).getText().toString());
        // On one's own profile the settings button shows and the message button is gone.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.stng).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.msg).getVisibility());
        assertEquals("Offres d'emploi", header(profile, R.id.linerartext));
        assertEquals("Vente et achat", header(profile, R.id.vnttxt));
        // Only the sections holding posts get a header: jobs and sales here, and not services,
        // requests or contests.
        assertNull(header(profile, R.id.offSRVtxt));
        assertNull(header(profile, R.id.dmndsrvtxt));
        assertNull(header(profile, R.id.Concourtxt));
        GridView sales = profile.findViewById(R.id.myGridViewPROFILE3);
        assertEquals(1, sales.getAdapter().getCount());
        View cell = sales.getAdapter().getView(0, null, sales);
        assertEquals("Table", ((TextView) cell.findViewById(R.id.text_grid_item)).getText().toString());
        // The post dated now() must show the relative time "À l'instant".
        assertEquals("À l'instant", ((TextView) cell.findViewById(R.id.time)).getText().toString());

        click(profile, R.id.stng);
        next(profile, settings.class);
        // The bottom menu's retour2 item finishes the profile screen.
        bottomMenu(profile.getWindow().getDecorView()).performIdentifierAction(R.id.retour2, 0);
        assertTrue(profile.isFinishing());
    }

    /** Each listed post is read once: a like on one of them while the profile is open leaves
     *  the grid with each post once. */
    @Test
    public void likeFromTheProfileKeepsEachPostOnce() {
        FirebaseUser me = googleUser("g1", "Ali", "ali@example.org");
        user(me.getUid(), "Ali");
        for (String key : new String[]{"o1", "o2"}) {
            post("Offre_emploi", key, me.getUid(), new classOffreemploi(me.getUid(), key, "Homme", "Alger",
                    "Restauration", "Licence", "20 - 30", "Temps plein", now(), key, 0));
        }
        Profileinformation profile = profile(me.getUid(), "Ali");
        Afficheroffre offer = start(Afficheroffre.class, openCell(profile, R.id.myGridViewPROFILE, "o1"));
        // Liking o1 writes to the post's likes field, which is a change under a node the profile
        // lists.
        click(offer, R.id.jaimeclick);
        assertEquals(1L, value("Statut/Offre_emploi/o1/likes"));
        // The grid must still hold two cells after that write, one for o1 and one for o2, and no
        // repeated entry.
        assertEquals(2, ((GridView) profile.findViewById(R.id.myGridViewPROFILE)).getAdapter().getCount());
    }

    /** A profile that was left no longer reloads its sections when the user adds a post. */
    @Test
    public void leftProfileStopsLoadingPosts() {
        FirebaseUser me = googleUser("g1", "Ali", "ali@example.org");
        post("Offre_emploi", "o1", me.getUid(), new classOffreemploi(me.getUid(), "o1", "Homme", "Alger",
                "Restauration", "Licence", "20 - 30", "Temps plein", now(), "o1", 0));
        // Only the userid extra is given, with no User record, so the profile loads its posts from
        // mes_statut alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Profileinformation.class).putExtra("userid", me.getUid());
        // setup runs create, start and resume; idle then lets the first load fill the grid.
        ActivityController<Profileinformation> profile = Robolectric.buildActivity(Profileinformation.class, intent).setup();
        idle();
        GridView grid = profile.get().findViewById(R.id.myGridViewPROFILE);
        assertEquals(1, grid.getAdapter().getCount());
        // After destroy, adding post o2 writes a new mes_statut entry.
        profile.destroy();
        post("Offre_emploi", "o2", me.getUid(), new classOffreemploi(me.getUid(), "o2", "Homme", "Alger",
                "Restauration", "Licence", "20 - 30", "Temps plein", now(), "o2", 0));
        // The grid kept from before destroy must still show one cell, so no reload reached the
        // destroyed screen.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void eachKindOfPostOpensItsScreen() {
        googleUser("g1", "Ali", "ali@example.org");
        // The owner is not the signed-in user, so the settings button must be hidden.
        String u = "seller";
        user(u, "Nadia");
        String d = now();
        post("Offre_emploi", "k1", u, new classOffreemploi(u, "Emploi", "Femme", "Oran", "Santé", "Bac", "20 - 40", "x", d, "k1", 0));
        post("Offre_service", "k2", u, new OffreServiceclass(u, "Service", "Oran", "x", d, "k2", 0));
        post("Demande_service", "k3", u, new classDemandeservice(u, "Demande", "Femme", "Oran", "x", d, "k3", 0));
        post("Concour", "k4", u, new classConcour(u, "Concours", "Femme", "Oran", "Licence", "20 - 30", "x", d, "k4", 0));
        // Each sale category lives under its own Vente_achat child node, and the cell title comes
        // from each class's own title argument.
        post("Vente_achat/Electromenage", "k5", u, new ElectromenageClass("Frigo", "Oran", "Neuf", "Condor", "x", d, 100, 0, u, "Oui"));
        post("Vente_achat/ordinateurs", "k6", u, new Ordinaterclass("PC", "Oran", "Neuf", "HP", "8 Go", "i5", "15", "x", d, 100, 0, u, "Oui"));
        post("Vente_achat/portables", "k7", u, new PortableClass("Phone", "Oran", "Neuf", "Samsung", "64 Go", "12 MP", "x", d, 100, 0, u, "Oui"));
        post("Vente_achat/voitures", "k8", u, new VoitureClass("Auto", "Oran", "Renault", "Diesel", "Manuelle", 1000, "x", d, 100, 0, u));
        post("Vente_achat/Immobilier", "k9", u, new Maisson("Maison", "Oran", 100, 3, "x", d, 100, 0, u));
        // Comptes Netflix posts open Afficher_compte_N_P, which also needs the category passed in
        // account_type.
        post("Vente_achat/Comptes Netflix", "k10", u, new Compte_ntf_pubg(u, "Netflix", "Oran", "x", " CCP  ", "100", d, "k10", 0));
        // Any category without a screen of its own, here Vêtements, falls to
        // afficherarticleavendre with the categorie extra.
        post("Vente_achat/Vêtements", "k11", u, new venteclass(u, "Veste", "Oran", "Neuf", "x", d, "k11", "Vêtements", 0, 100, "Oui"));

        Profileinformation profile = profile(u, "Nadia");
        assertEquals(View.GONE, profile.findViewById(R.id.stng).getVisibility());
        assertEquals("Offres de service", header(profile, R.id.offSRVtxt));
        assertEquals("Demandes de service", header(profile, R.id.dmndsrvtxt));
        assertEquals("Concours", header(profile, R.id.Concourtxt));
        // Each post kind must open its own display screen with its key; sales of all seven kinds
        // share the myGridViewPROFILE3 grid.
        assertOpens(openCell(profile, R.id.myGridViewPROFILE, "Emploi"), Afficheroffre.class, "k1");
        assertOpens(openCell(profile, R.id.myGridViewPROFILE1, "Service"), Afficheroffreserv.class, "k2");
        assertOpens(openCell(profile, R.id.myGridViewPROFILE2, "Demande"), Afficherdemandeserv.class, "k3");
        assertOpens(openCell(profile, R.id.gridviewconcour, "Concours"), AfficherConcour.class, "k4");
        int sales = R.id.myGridViewPROFILE3;
        assertOpens(openCell(profile, sales, "Frigo"), AfficherElectoMen.class, "k5");
        assertOpens(openCell(profile, sales, "PC"), AfficherOrdinateur.class, "k6");
        assertOpens(openCell(profile, sales, "Phone"), Afficherportable.class, "k7");
        assertOpens(openCell(profile, sales, "Auto"), AfficherVoiture.class, "k8");
        assertOpens(openCell(profile, sales, "Maison"), AfficherMaisson.class, "k9");
        Intent account = openCell(profile, sales, "Netflix");
        assertOpens(account, Afficher_compte_N_P.class, "k10");
        assertEquals("Comptes Netflix", account.getStringExtra("account_type"));
        Intent other = openCell(profile, sales, "Veste");
        assertOpens(other, afficherarticleavendre.class, "k11");
        assertEquals("Vêtements", other.getStringExtra("categorie"));
    }

    @Test
    public void messageButtonOpensChatWithThatUser() {
        FirebaseUser me = googleUser("g1", "Ali", "ali@example.org");
        user(me.getUid(), "Ali");
        user("karim", "Karim");
        Profileinformation profile = profile("karim", "Karim");
        assertEquals(View.GONE, profile.findViewById(R.id.stng).getVisibility());
        // Karim has no posts, so the job and sale headers are absent.
        assertNull(header(profile, R.id.linerartext));
        assertNull(header(profile, R.id.vnttxt));

        click(profile, R.id.msg);
        Intent intent = next(profile, Chatmain.class);
        // The chat intent carries the profile's own extras as theirid, theirpic and theirname.
        assertEquals("karim", intent.getStringExtra("theirid"));
        assertEquals("file:///karim.png", intent.getStringExtra("theirpic"));
        assertEquals("Karim", intent.getStringExtra("theirname"));
        Chatmain chat = start(Chatmain.class, intent);
        assertEquals("Karim", ((TextView) chat.findViewById(R.id.usermsgname)).getText().toString());
        type(chat, R.id.editTextmsg, "Bonjour");
        // sendMessage is called directly with a null view, as the send button's click handler
        // would call it.
        chat.sendMessage(null);
        idle();
        // Sending stores the last-message info under Messages/<my uid>/karim, with Karim's name
        // and photo for the conversation list.
        Map<?, ?> info = (Map<?, ?>) value("Messages/" + me.getUid() + "/karim/infolstmsg");
        assertEquals("Karim", info.get("nom"));
        assertEquals("file:///karim.png", info.get("photo"));
    }

    @Test
    public void commenterPhotoOpensTheirProfile() {
        FirebaseUser me = googleUser("g1", "Ali", "ali@example.org");
        user(me.getUid(), "Ali");
        user("sara", "Sara");
        post("Offre_emploi", "job1", me.getUid(), new classOffreemploi(me.getUid(), "Serveur", "Homme", "Alger",
                "Restauration", "Licence", "20 - 30", "Temps plein", now(), "job1", 0));
        // The comment stores only sara's uid; the row must look up her name from User/sara.
        put("Statut/Offre_emploi/job1/Comments/c1", new classcomments("sara", "Intéressé", now()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Afficheroffre.class);
        intent.putExtra("keyid", "job1");
        Afficheroffre offer = start(Afficheroffre.class, intent);
        // The comment link is visible because the post has at least one comment.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.affcmnttext).getVisibility());
        click(offer, R.id.affcmnttext);

        Dialog comments = ShadowDialog.getLatestDialog();
        ListView list = comments.findViewById(R.id.commentsListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sara", ((TextView) row.findViewById(R.id.nom)).getText().toString());
        // Tapping the commenter's photo must open Profileinformation with her uid, name and photo
        // from her User record.
        row.findViewById(R.id.currentuserimage).performClick();
        Intent opened = next(offer, Profileinformation.class);
        assertEquals("sara", opened.getStringExtra("userid"));
        assertEquals("Sara", opened.getStringExtra("name"));
        assertEquals("file:///sara.png", opened.getStringExtra("userphoto"));
    }
}

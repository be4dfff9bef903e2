/*
 * Tests the service-offer section: the AjouterOffreService form that uploads pictures and stores
 * an offer under Statut/Offre_service, the OffreService grid with its wilaya filter and paging,
 * and the Afficheroffreserv detail screen with likes, comments and deletion by the owner. Most
 * tests sign someone in first, seed offers through offer(), then start a screen and drive it with
 * helpers inherited from PostSectionTest. The tests then check the stored database values and the
 * next started activity.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.Welbetix.welbetix.activities.AjouterOffreService;
import com.Welbetix.welbetix.activities.Afficheroffreserv;
import com.Welbetix.welbetix.activities.OffreService;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Service offers, with the post actions and the comments on Afficheroffreserv. */
public class ServiceOffersTest extends PostSectionTest {
    /**
     * Ends with a slash so a key can be appended directly, as in NODE + "k1"; the paging helper
     * also gets it as the base path.
     */
    private static final String NODE = "Statut/Offre_service/";

    /**
     * Every seeded offer gets the description "Cours du soir" and a keyid equal to its key, which
     * is the value the detail tests later read back and the list sends when a cell is tapped.
     */
    private static void offer(String key, String owner, String title, String wilaya, String date) {
        post(NODE + key, owner, title, date, "wileya", wilaya, "description", "Cours du soir", "keyid", key);
    }

    @Test
    public void postsOfferWithPhotosThenReturnsToList() throws Exception {
        String uid = emailUser("rym@example.org", "secret1").getUid();
        OffreService list = start(OffreService.class);
        menu(list, R.id.menu_ajouter);
        AjouterOffreService form = start(AjouterOffreService.class, next(list, AjouterOffreService.class));
        type(form, R.id.titreoffserv, "Cours de maths");
        select(form, R.id.getwilayaoffserv, "Sétif");
        type(form, R.id.getdescriptionoffserv, "Lycée");
        pickPictures(form, R.id.getimage2, picture("a.png"), picture("b.png"));
        click(form, R.id.ajouteroffserv);
        // The key is not known in advance, so it is taken from the upload check and used to read
        // the record back.
        String key = uploaded(form, NODE, uid, "Offre_service");
        // The photos are expected under the offre_serv_image folder, and a fresh offer starts with
        // likes stored as 0L, a long as the database returns it.
        assertRecord(value(NODE + key), "Statut/offre_serv_image/", "userid", uid, "titre", "Cours de maths", "wileya", "Sétif", "description", "Lycée",
                "keyid", key, "likes", 0L);
        next(form, OffreService.class);
    }

    @Test
    public void formSubmitsAgainAfterAFailedUpload() throws Exception {
        String uid = emailUser("rym@example.org", "secret1").getUid();
        AjouterOffreService form = start(AjouterOffreService.class);
        type(form, R.id.titreoffserv, "Cours de maths");
        type(form, R.id.getdescriptionoffserv, "Lycée");
        // Only title and description are typed here; the shared helper picks the pictures, makes
        // the first upload fail and checks that a second submit still posts.
        assertSubmitsAgain(form, R.id.getimage2, R.id.ajouteroffserv, NODE, uid, "Offre_service", OffreService.class);
    }

    @Test
    public void formChecksEachFieldInOrder() {
        emailUser("rym@example.org", "secret1");
        AjouterOffreService form = start(AjouterOffreService.class);
        // On an empty form the title is checked first; lastChecks then walks the remaining fields
        // and the way back to the list.
        click(form, R.id.ajouteroffserv);
        assertEquals("Entrez le titre", error(form, R.id.titreoffserv));
        type(form, R.id.titreoffserv, "Plombier");
        lastChecks(form, R.id.ajouteroffserv, R.id.getdescriptionoffserv, OffreService.class);
    }

    @Test
    public void listShowsNewestFirstAndOpensTheOffer() {
        emailUser("rym@example.org", "secret1");
        OffreService empty = start(OffreService.class);
        // With no offers stored, the loading dialog must still close.
        assertLoaderClosed();
        offer("k1", "o", "Jardinage", "Alger", "01/01/2020 10:00:00");
        offer("k2", "o", "Plomberie", "Oran", ago(3));
        // "hier" is not a date text, so k3 is left out of the expected list below, which holds
        // only k2 and k1.
        offer("k3", "o", "Sans date", "Oran", "hier");
        OffreService list = start(OffreService.class);
        assertListed(list, R.id.myGridViewofs, List.of("Plomberie", "Jardinage"), 0);
        // An old date is shown as its stored text rather than as an age.
        assertEquals("01/01/2020 10:00:00", ((TextView) cell(list, R.id.myGridViewofs, 1).findViewById(R.id.time)).getText().toString());
        assertEquals("k2", tapCell(list, R.id.myGridViewofs, 0, Afficheroffreserv.class).getStringExtra("keyid"));
        // The toolbar's navigation icon leads to MainActivity; the menu items on the empty list
        // are checked afterwards on that same screen.
        navigation(list, R.id.toolbarsrv);
        next(list, MainActivity.class);
        menu(empty, R.id.menu_accueil);
        next(empty, MainActivity.class);
        menu(empty, R.id.menu_profil);
        next(empty, Profileinformation.class);
    }

    @Test
    public void listAndFilterShowTheLastPostedFirstWhateverTheDateText() {
        emailUser("rym@example.org", "secret1");
        offer("k1", "o", "2019", "Alger", "12/31/2019 10:00:00");
        offer("k2", "o", "2020", "Alger", "01/01/2020 10:00:00");
        OffreService list = start(OffreService.class);
        // Compared as month-first text, "12/31/2019" sorts after "01/01/2020". So 2020 coming
        // first shows the order follows the posting order (k2 after k1), not the date string.
        assertEquals(List.of("2020", "2019"), titles(list, R.id.myGridViewofs));
        click(list, R.id.imgRighttmenusrv);
        select(list, R.id.getwilaya, "Alger");
        assertEquals(List.of("2020", "2019"), filter(list, R.id.myGridViewofs));
    }

    @Test
    public void listPagesByTenAtTheBottom() {
        emailUser("rym@example.org", "secret1");
        assertPaging(OffreService.class, NODE, "keyid", R.id.myGridViewofs);
    }

    @Test
    public void scrollingKeepsTheFilter() {
        emailUser("rym@example.org", "secret1");
        // Twenty-five offers, k10 to k34, with only k10 in Oran. The filter keeps 24, and the
        // seconds suffix keeps every date distinct.
        for (int i = 10; i < 35; i++) offer("k" + i, "o", "t" + i, i == 10 ? "Oran" : "Alger", "01/01/2020 10:00:" + i);
        OffreService list = start(OffreService.class);
        click(list, R.id.imgRighttmenusrv);
        select(list, R.id.getwilaya, "Alger");
        assertEquals(24, filter(list, R.id.myGridViewofs).size());
        ((ScrollViewExt) list.findViewById(R.id.scrl)).scrollTo(0, 100_000);
        idle();
        assertEquals(24, titles(list, R.id.myGridViewofs).size());
    }

    @Test
    public void filterKeepsTheChosenWilayaOrEverything() {
        emailUser("rym@example.org", "secret1");
        offer("k1", "o", "Alger 1", "Alger", "01/01/2020 10:00:01");
        offer("k2", "o", "Oran", "Oran", "01/01/2020 10:00:02");
        offer("k3", "o", "Partout", "Non spécifié", "01/01/2020 10:00:03");
        offer("k4", "o", "Alger 2", "Alger", "01/01/2020 10:00:04");
        OffreService list = start(OffreService.class);
        click(list, R.id.imgRighttmenusrv);
        select(list, R.id.getwilaya, "Alger");
        assertEquals(List.of("Alger 2", "Alger 1"), filter(list, R.id.myGridViewofs));
        select(list, R.id.getwilaya, "Non spécifié");
        // Choosing "Non spécifié" drops the filter: all four come back, newest key first (k4, k3,
        // k2, k1).
        assertEquals(List.of("Alger 2", "Partout", "Oran", "Alger 1"), filter(list, R.id.myGridViewofs));
    }

    @Test
    public void detailServesAVisitor() {
        owner();
        String uid = visitor("Nadia");
        offer("k1", "owner1", "Plomberie", "Blida", ago(3));
        likedWithTwoPhotos(NODE + "k1", uid);
        Afficheroffreserv screen = start(Afficheroffreserv.class, open(Afficheroffreserv.class, "k1"));
        assertShown(screen, R.id.titreaffichersrv, "Plomberie", R.id.descriptionsrv, "Cours du soir",
                R.id.putwileyasrv, "Blida");
        assertAlbumOpens(screen, R.id.imgoffresrv, true, "k1", "Offre_service");
        assertLikeToggles(screen, NODE + "k1", uid, R.id.jaimeclicksrv, R.id.jjsrv);
        assertOwnerActions(screen, R.id.imgutilisateursrv);
        navigation(screen, R.id.toolbarsrv);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commentsNotifyOwnerOpenCommenterAndDelete() {
        owner();
        String uid = visitor("Nadia");
        offer("k1", "owner1", "Plomberie", "Blida", ago(3));
        // The owner's own comment is already stored before the screen opens, so the dialog starts
        // with one row.
        put(NODE + "k1/Comments/z0", Map.of("userid", "owner1", "comments", "Bienvenue", "date", ago(2)));
        Afficheroffreserv screen = start(Afficheroffreserv.class, open(Afficheroffreserv.class, "k1"));
        assertComments(screen, NODE + "k1", "k1", "Offre_service", R.id.currentuserimagesrv, uid);
    }

    @Test
    public void commentsAndLikesKeepOthersChanges() {
        owner();
        visitor("Nadia");
        offer("k1", "owner1", "Plomberie", "Blida", ago(3));
        put(NODE + "k1/Comments/z0", Map.of("userid", "owner1", "comments", "Bienvenue", "date", ago(2)));
        // The like check runs on its own screen before this one is opened, so the commenter check
        // below starts from a fresh screen.
        assertLikeAddsToTheStoredTotal(Afficheroffreserv.class, NODE + "k1", "k1", R.id.jaimeclicksrv);
        Afficheroffreserv screen = start(Afficheroffreserv.class, open(Afficheroffreserv.class, "k1"));
        assertCommenterReadOnce(screen, R.id.currentuserimagesrv);
    }

    @Test
    public void ownerDeletesOfferPhotosAndNotifications() throws Exception {
        String uid = visitor("Samir");
        offer("k1", uid, "Plomberie", "Blida", ago(3));
        File photo = seedOwnPost(NODE + "k1", "k1", uid, "Offre_service", "Statut/offre_serv_image/p0.png");
        Afficheroffreserv screen = start(Afficheroffreserv.class, open(Afficheroffreserv.class, "k1"));
        // Deletion is done from the screen opened by the offer's owner, who was signed in as the
        // visitor Samir; the next line then checks that the record, its photo and the owner's
        // notifications are gone.
        deleteAsOwner(screen, NODE + "k1", uid, R.id.currentuserimagesrv, true, DELETE_POST);
        assertOwnPostGone(NODE + "k1", uid, "Offre_service", photo);
        next(screen, OffreService.class);
    }
}

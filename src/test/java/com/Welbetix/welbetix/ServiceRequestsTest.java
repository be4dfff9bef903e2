/*
 * Tests for the service-request screens, run against a signed-in user: the DemandeService list,
 * the Ajouterdemandeserv form and the Afficherdemandeserv detail screen. Records are seeded or
 * read under NODE followed by the request key, with the photos under a separate image node and
 * comments as a Comments child of the request. The list tests seed records whose titles and date
 * texts are chosen to check the order, the filtering and the paging that loads more rows when the
 * scroll view is scrolled. The detail tests cover what a visitor sees and does, and what the owner
 * can delete.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.Welbetix.welbetix.activities.Afficherdemandeserv;
import com.Welbetix.welbetix.activities.Ajouterdemandeserv;
import com.Welbetix.welbetix.activities.DemandeService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Service requests, with the post actions and the comments on Afficherdemandeserv. */
public class ServiceRequestsTest extends PostSectionTest {
    /**
     * Path prefix for every request record; the key is appended, and children such as Comments/z0
     * hang below that.
     */
    private static final String NODE = "Statut/Demande_service/";

    /**
     * Seeds one request whose keyid equals its path key and whose description is always "Urgent",
     * so the detail tests can expect "Urgent" and the list tap can be checked against the key (k2
     * in the list test).
     */
    private static void request(String key, String owner, String title, String sexe, String wilaya, String date) {
        post(NODE + key, owner, title, date, "sexe", sexe, "wileya", wilaya, "description", "Urgent", "keyid", key);
    }

    @Test
    public void postsRequestWithPhotosThenReturnsToList() throws Exception {
        String uid = emailUser("rym@example.org", "secret1").getUid();
        DemandeService list = start(DemandeService.class);
        menu(list, R.id.menu_ajouter);
        Ajouterdemandeserv form = start(Ajouterdemandeserv.class, next(list, Ajouterdemandeserv.class));
        type(form, R.id.titredemserv, "Baby-sitter");
        check(form, R.id.getsexedemserv, "Femme");
        select(form, R.id.getwilayademserv, "Béjaïa");
        type(form, R.id.getdescriptiondemserv, "Le soir");
        pickPictures(form, R.id.getimagedms, picture("a.png"), picture("b.png"));
        click(form, R.id.ajouterdemserv);
        // The generated key that the upload returns is reused below to read the stored record and
        // to check that its keyid matches its own path.
        String key = uploaded(form, NODE, uid, "Demande_service");
        // A new request is expected to start with zero likes, stored as a long, with the photos
        // kept under the separate image node.
        assertRecord(value(NODE + key), "Statut/Demande_service_image/", "userid", uid, "titre", "Baby-sitter", "sexe", "Femme", "wileya", "Béjaïa",
                "description", "Le soir", "keyid", key, "likes", 0L);
        // A successful post returns the user to the list.
        next(form, DemandeService.class);
    }

    @Test
    public void formSubmitsAgainAfterAFailedUpload() throws Exception {
        String uid = emailUser("rym@example.org", "secret1").getUid();
        Ajouterdemandeserv form = start(Ajouterdemandeserv.class);
        type(form, R.id.titredemserv, "Baby-sitter");
        check(form, R.id.getsexedemserv, "Femme");
        type(form, R.id.getdescriptiondemserv, "Le soir");
        assertSubmitsAgain(form, R.id.getimagedms, R.id.ajouterdemserv, NODE, uid, "Demande_service", DemandeService.class);
    }

    @Test
    public void formChecksEachFieldInOrder() {
        emailUser("rym@example.org", "secret1");
        Ajouterdemandeserv form = start(Ajouterdemandeserv.class);
        click(form, R.id.ajouterdemserv);
        assertEquals("Entrez le titre", error(form, R.id.titredemserv));
        type(form, R.id.titredemserv, "Maçon");
        click(form, R.id.ajouterdemserv);
        assertEquals("Sélectionnez le genre", ShadowToast.getTextOfLatestToast());
        check(form, R.id.getsexedemserv, "Non spécifié");
        lastChecks(form, R.id.ajouterdemserv, R.id.getdescriptiondemserv, DemandeService.class);
    }

    @Test
    public void listShowsNewestFirstAndOpensTheRequest() {
        emailUser("rym@example.org", "secret1");
        DemandeService empty = start(DemandeService.class);
        assertLoaderClosed();
        // The date text of k3, "hier", is not a date: the expected list holds only Nounou and
        // Jardinier, so that record is not listed, and k2, dated 3 back from now, comes ahead of
        // the 2020 record.
        request("k1", "o", "Jardinier", "Homme", "Alger", "01/01/2020 10:00:00");
        request("k2", "o", "Nounou", "Femme", "Oran", ago(3));
        request("k3", "o", "Sans date", "Femme", "Oran", "hier");
        DemandeService list = start(DemandeService.class);
        assertListed(list, R.id.myGridViewdemsrv, List.of("Nounou", "Jardinier"), 0);
        // Cell 0 is the newest record, so the detail intent carries keyid k2.
        Intent detail = tapCell(list, R.id.myGridViewdemsrv, 0, Afficherdemandeserv.class);
        assertEquals("k2", detail.getStringExtra("keyid"));
        navigation(list, R.id.toolbardmndsrv);
        next(list, MainActivity.class);
        list.onBackPressed();
        next(list, MainActivity.class);
        // The first instance, started while the list was still empty, still serves its menu items
        // after the second list was opened.
        menu(empty, R.id.menu_retour);
        next(empty, MainActivity.class);
        menu(empty, R.id.menu_profil);
        next(empty, Profileinformation.class);
    }

    @Test
    public void listAndFilterShowTheLastPostedFirstWhateverTheDateText() {
        emailUser("rym@example.org", "secret1");
        // "12/31/2019" puts 31 in the second place, so it is not a valid day-first date; the
        // later-posted k2 is still expected first, both in the full list and after filtering.
        request("k1", "o", "2019", "Homme", "Alger", "12/31/2019 10:00:00");
        request("k2", "o", "2020", "Homme", "Alger", "01/01/2020 10:00:00");
        DemandeService list = start(DemandeService.class);
        assertEquals(List.of("2020", "2019"), titles(list, R.id.myGridViewdemsrv));
        click(list, R.id.imgRighttmenudmndsrv);
        check(list, R.id.getsexemenu, "Homme");
        assertEquals(List.of("2020", "2019"), filter(list, R.id.myGridViewdemsrv));
    }

    @Test
    public void listPagesByTenAtTheBottom() {
        emailUser("rym@example.org", "secret1");
        assertPaging(DemandeService.class, NODE, "keyid", R.id.myGridViewdemsrv);
    }

    @Test
    public void scrollingKeepsTheFilter() {
        emailUser("rym@example.org", "secret1");
        // Seeds k10 to k34, which makes 25 records; only k10 is "Femme", so the "Homme" filter
        // should keep 24 of them.
        for (int i = 10; i < 35; i++) request("k" + i, "o", "t" + i, i == 10 ? "Femme" : "Homme", "Alger", "01/01/2020 10:00:" + i);
        DemandeService list = start(DemandeService.class);
        click(list, R.id.imgRighttmenudmndsrv);
        check(list, R.id.getsexemenu, "Homme");
        assertEquals(24, filter(list, R.id.myGridViewdemsrv).size());
        ((ScrollViewExt) list.findViewById(R.id.scrl)).scrollTo(0, 100_000);
        idle();
        assertEquals(24, titles(list, R.id.myGridViewdemsrv).size());
    }

    @Test
    public void filterTakesNonSpecifieAsWildcardOnlyWhenChosen() {
        emailUser("rym@example.org", "secret1");
        request("d1", "o", "d1", "Homme", "Alger", "01/01/2020 10:00:01");
        request("d2", "o", "d2", "Femme", "Oran", "01/01/2020 10:00:02");
        request("d3", "o", "d3", "Non spécifié", "Alger", "01/01/2020 10:00:03");
        request("d4", "o", "d4", "Homme", "Non spécifié", "01/01/2020 10:00:04");
        DemandeService list = start(DemandeService.class);
        click(list, R.id.imgRighttmenudmndsrv);
        check(list, R.id.getsexemenu, "Homme");
        // With "Homme" chosen, d4 matches even though its wilaya is "Non spécifié", while d3,
        // whose gender is "Non spécifié", does not, so a stored "Non spécifié" is not treated as a
        // match for the chosen gender.
        assertEquals(List.of("d4", "d1"), filter(list, R.id.myGridViewdemsrv));
        check(list, R.id.getsexemenu, "Non spécifié");
        select(list, R.id.getwilaya, "Alger");
        // Choosing "Non spécifié" as the gender matches every gender, so the wilaya alone decides:
        // d1 and d3 are in Alger, d2 is in Oran, and d4 has no wilaya.
        assertEquals(List.of("d3", "d1"), filter(list, R.id.myGridViewdemsrv));
    }

    @Test
    public void detailServesAVisitor() {
        owner();
        String uid = visitor("Nadia");
        // The request belongs to owner1, so the signed-in Nadia sees it as a visitor.
        request("k1", "owner1", "Nounou", "Femme", "Blida", ago(3));
        likedWithTwoPhotos(NODE + "k1", uid);
        Afficherdemandeserv screen = start(Afficherdemandeserv.class, open(Afficherdemandeserv.class, "k1"));
        assertShown(screen, R.id.titredemndsrv, "Nounou", R.id.descriptiondmndsrv, "Urgent",
                R.id.putsexedemndserv, "Femme", R.id.putwileyadmndsrv, "Blida");
        assertAlbumOpens(screen, R.id.imgdmndsrv, false, "k1", "Demande_service");
        assertLikeToggles(screen, NODE + "k1", uid, R.id.jaimeclick, R.id.jj);
        assertOwnerActions(screen, R.id.imgutilisateurdmndsrv);
        navigation(screen, R.id.toolbardmndsrv);
        // The toolbar's navigation button closes the detail screen instead of starting another
        // one.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commentsNotifyOwnerOpenCommenterAndDelete() {
        owner();
        String uid = visitor("Nadia");
        request("k1", "owner1", "Nounou", "Femme", "Blida", ago(3));
        // One earlier comment, written by the owner, is seeded under the request's Comments child.
        put(NODE + "k1/Comments/z0", Map.of("userid", "owner1", "comments", "Bienvenue", "date", ago(2)));
        Afficherdemandeserv screen = start(Afficherdemandeserv.class, open(Afficherdemandeserv.class, "k1"));
        assertComments(screen, NODE + "k1", "k1", "Demande_service", R.id.imagecurrentuserdmndsrv, uid);
    }

    @Test
    public void commentsAndLikesKeepOthersChanges() {
        owner();
        visitor("Nadia");
        request("k1", "owner1", "Nounou", "Femme", "Blida", ago(3));
        put(NODE + "k1/Comments/z0", Map.of("userid", "owner1", "comments", "Bienvenue", "date", ago(2)));
        // The like is checked to add to the total already stored, so changes made by others to the
        // count are kept.
        assertLikeAddsToTheStoredTotal(Afficherdemandeserv.class, NODE + "k1", "k1", R.id.jaimeclick);
        Afficherdemandeserv screen = start(Afficherdemandeserv.class, open(Afficherdemandeserv.class, "k1"));
        assertCommenterReadOnce(screen, R.id.imagecurrentuserdmndsrv);
    }

    @Test
    public void ownerDeletesRequestPhotosAndNotifications() throws Exception {
        String uid = visitor("Samir");
        // The request is owned by the signed-in user, which turns the detail screen into the
        // owner's view with the delete action.
        request("k1", uid, "Nounou", "Femme", "Blida", ago(3));
        File photo = seedOwnPost(NODE + "k1", "k1", uid, "Demande_service", "Statut/Demande_service_image/p0.png");
        Afficherdemandeserv screen = start(Afficherdemandeserv.class, open(Afficherdemandeserv.class, "k1"));
        // The confirmation text is matched exactly, including its trailing space.
        deleteAsOwner(screen, NODE + "k1", uid, R.id.imagecurrentuserdmndsrv, true, "Suprimer cette publication ? ");
        assertOwnPostGone(NODE + "k1", uid, "Demande_service", photo);
        next(screen, DemandeService.class);
    }
}

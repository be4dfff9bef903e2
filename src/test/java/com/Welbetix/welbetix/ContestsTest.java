/*
 * Exercises the contest section end to end. This covers posting from AjouterConcour, its field
 * validation, the Concour list with paging and drawer filter, and the AfficherConcour detail with
 * likes, album, comments and owner delete. contest writes a complete record under NODE through
 * post, so each test seeds the database before starting the activity that reads it. Tests of the
 * list and form sign in with emailUser. The detail tests instead set up accounts with owner and
 * visitor, whose uid is checked against likes and comments.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.Welbetix.welbetix.activities.AfficherConcour;
import com.Welbetix.welbetix.activities.AjouterConcour;
import com.Welbetix.welbetix.activities.Concour;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Contests, with the post actions and the comments on AfficherConcour. */
public class ContestsTest extends PostSectionTest {
    /**
     * All contest paths are built by appending a key directly to this prefix, hence its trailing
     * slash.
     */
    private static final String NODE = "Statut/Concour/";

    /**
     * The age range and description are fixed for every seeded contest. The key is stored again as
     * keyId, the field the paging assertion orders by.
     */
    private static void contest(String key, String owner, String title, String sexe, String wilaya, String niveau, String date) {
        post(NODE + key, owner, title, date, "sexevalue", sexe, "wilaya", wilaya, "niveau", niveau, "age", "18 - 25",
                "descrp", "Dossier complet", "keyId", key);
    }

    /** The add button shows only for the Adminid account (the stand-in's uids are random): it stays hidden
     *  here, and its click gives the Intent the admin would send. */
    @Test
    public void postsContestWithPhotosThenReturnsToList() throws Exception {
        // The uid is kept to check the stored contest's userid and the upload made under it.
        String uid = emailUser("rym@example.org", "secret1").getUid();
        Concour list = start(Concour.class);
        assertEquals(View.GONE, list.findViewById(R.id.addconcour).getVisibility());
        // performClick runs the listener even though the button is GONE, so the next started
        // activity is the form.
        list.findViewById(R.id.addconcour).performClick();
        // The form starts from the exact Intent the list sent, so any extras it carries reach
        // AjouterConcour.
        AjouterConcour form = start(AjouterConcour.class, next(list, AjouterConcour.class));
        type(form, R.id.titreconcour, "Concours infirmiers");
        check(form, R.id.getsexeconcour, "Non spécifié");
        select(form, R.id.getwileyaconcour, "Tlemcen");
        select(form, R.id.getniveauconcour, "niveau terminal (Bac)");
        // The two ages are stored joined as one text, 19 - 30 in the assertion below.
        type(form, R.id.agemin, "19");
        type(form, R.id.agemax, "30");
        type(form, R.id.getdescriptionconcour, "Écrit en mai");
        failedUploadThenSameNames(form, R.id.getimage, R.id.ajouterconcour);
        // uploaded yields the new contest's key, which is then checked against the keyId field
        // inside the record.
        String key = uploaded(form, NODE, uid, "Concour");
        // likes is expected as Long 0, the type database numbers are read back as.
        assertRecord(value(NODE + key), "Statut/Concour_image/", "userid", uid, "titre", "Concours infirmiers", "sexevalue", "Non spécifié",
                "wilaya", "Tlemcen", "niveau", "niveau terminal (Bac)", "age", "19 - 30", "descrp", "Écrit en mai",
                "keyId", key, "likes", 0L);
        assertTwoPhotos(NODE + key);
        // A successful post sends the form back to the Concour list.
        next(form, Concour.class);
    }

    @Test
    public void formChecksEachFieldInOrder() {
        emailUser("rym@example.org", "secret1");
        AjouterConcour form = start(AjouterConcour.class);
        click(form, R.id.ajouterconcour);
        assertEquals("Entrez le titre", error(form, R.id.titreconcour));
        type(form, R.id.titreconcour, "Concours");
        click(form, R.id.ajouterconcour);
        assertEquals("Sélectionnez le genre", ShadowToast.getTextOfLatestToast());
        check(form, R.id.getsexeconcour, "Homme");
        type(form, R.id.agemax, "30");
        click(form, R.id.ajouterconcour);
        // With only agemax filled, the form still refuses the age, so both bounds are required.
        assertEquals("Donnez l'age", ShadowToast.getTextOfLatestToast());
        type(form, R.id.agemin, "18");
        // The remaining checks, up to the description, end with a return to Concour.
        lastChecks(form, R.id.ajouterconcour, R.id.getdescriptionconcour, Concour.class);
    }

    /** The first page takes the newest contests by push key, not by the month-first date text. */
    @Test
    public void listTakesTheNewestByKey() {
        emailUser("rym@example.org", "secret1");
        // Keys k10 to k30 sort as text in creation order. Only k30 is dated 2021. As month-first
        // text, 12/31/2020 sorts after 01/01/2021, so only ordering by key puts t30 first among
        // these 21 contests.
        for (int i = 10; i < 31; i++) contest("k" + i, "o", "t" + i, "Femme", "Oran", "Licence", i == 30 ? "01/01/2021 00:00:00" : "12/31/2020 00:00:00");
        assertEquals("t30", titles(start(Concour.class), R.id.myGridView).get(0));
    }

    @Test
    public void listShowsNewestFirstAndOpensTheContest() {
        String uid = emailUser("rym@example.org", "secret1").getUid();
        Concour empty = start(Concour.class);
        // The list started on an empty database must still close its loader.
        assertLoaderClosed();
        contest("k1", "o", "Douanes", "Homme", "Alger", "Licence", "01/01/2020 10:00:00");
        contest("k2", "o", "Police", "Femme", "Oran", "Licence", ago(3));
        // The date text hier is not a date, and this contest is expected to be left out of the
        // grid.
        contest("k3", "o", "Sans date", "Femme", "Oran", "Licence", "hier");
        Concour list = start(Concour.class);
        // Police, dated three units ago, comes before the 2020 Douanes.
        assertListed(list, R.id.myGridView, List.of("Police", "Douanes"), 0);
        // The tapped cell passes the contest's key as the keyid extra.
        assertEquals("k2", tapCell(list, R.id.myGridView, 0, AfficherConcour.class).getStringExtra("keyid"));
        navigation(list, R.id.toolbar2);
        next(list, MainActivity.class);
        menu(empty, R.id.menu_accueil);
        next(empty, MainActivity.class);
        menu(empty, R.id.menu_profil);
        // With no photo stored, the profile Intent carries the text null rather than no extra.
        assertEquals("null", next(empty, Profileinformation.class).getStringExtra("userphoto"));
        put("User/" + uid + "/nom", "Rym");
        // Writing the user's name after the screen is built must not start another activity.
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void listPagesByTenAtTheBottom() {
        emailUser("rym@example.org", "secret1");
        assertPaging(Concour.class, NODE, "keyId", R.id.myGridView);
    }

    /** Scrolled to the bottom, then filtered from the drawer opened by a swipe: confirm works, and the next
     *  bottom hit leaves the filtered grid. */
    @Test
    public void filterFromASwipedDrawerStaysOverPaging() {
        emailUser("rym@example.org", "secret1");
        // These are 35 contests, k10 to k44, of which only k10 to k12 are Femme. The seconds field
        // i keeps every date distinct.
        for (int i = 10; i < 45; i++) contest("k" + i, "o", "t" + i, i < 13 ? "Femme" : "Homme", "Oran", "Licence", "01/01/2020 10:00:" + i);
        assertSwipedFilterStaysOverPaging(start(Concour.class), R.id.concourlist);
    }

    @Test
    public void filterMatchesGenderWilayaThenLevelLadder() {
        emailUser("rym@example.org", "secret1");
        contest("c1", "o", "c1", "Homme", "Alger", "Licence", "01/01/2020 10:00:01");
        contest("c2", "o", "c2", "Femme", "Alger", "niveau terminal (Bac)", "01/01/2020 10:00:02");
        contest("c3", "o", "c3", "Non spécifié", "Oran", "Master2", "01/01/2020 10:00:03");
        contest("c4", "o", "c4", "Homme", "Non spécifié", "Doctorat", "01/01/2020 10:00:04");
        contest("c5", "o", "c5", "Homme", "Oran", "tous les niveaux", "01/01/2020 10:00:05");
        Concour list = start(Concour.class);
        click(list, R.id.imgRighttmenu);
        check(list, R.id.getsexemenu, "Homme");
        select(list, R.id.getwilaya, "Alger");
        // Homme and Alger keep c1 and c4, whose wilaya Non spécifié matches any choice. c5 is
        // Homme but in Oran, so it drops out.
        assertEquals(List.of("c4", "c1"), filter(list, R.id.myGridView));
        assertLoaderClosed();
        check(list, R.id.getsexemenu, "Non spécifié");
        select(list, R.id.getwilaya, "Non spécifié");
        select(list, R.id.getniveau, "Licence");
        // With gender and wilaya set to Non spécifié, level Licence keeps c1 (Licence), c2 (Bac)
        // and c5 (all levels), and drops c3 (Master2) and c4 (Doctorat).
        assertEquals(List.of("c5", "c2", "c1"), filter(list, R.id.myGridView));
        select(list, R.id.getniveau, "Doctorat");
        // Doctorat keeps only c4 at that level and c5, which is open to all levels.
        assertEquals(List.of("c5", "c4"), filter(list, R.id.myGridView));
        select(list, R.id.getniveau, "tous les niveaux");
        select(list, R.id.getdomaine, "Informatique");
        // The level tous les niveaux with a domain chosen yields the same two contests as the
        // Doctorat filter.
        assertEquals(List.of("c5", "c4"), filter(list, R.id.myGridView));
        assertLoaderClosed();
        put(NODE + "c1/likes", 7);
        // A change to the filtered-out c1 must not refill the grid.
        assertEquals(List.of("c5", "c4"), titles(list, R.id.myGridView));
    }

    @Test
    public void detailServesAVisitor() {
        owner();
        // visitor returns the signed-in viewer's uid, which the like and comment checks compare
        // against.
        String uid = visitor("Nadia");
        contest("k1", "owner1", "Police", "Femme", "Blida", "Licence", ago(3));
        // Gives the contest existing likes and two photos, which the album and like checks below
        // rely on.
        likedWithTwoPhotos(NODE + "k1", uid);
        AfficherConcour screen = start(AfficherConcour.class, open(AfficherConcour.class, "k1"));
        assertShown(screen, R.id.titreafficher, "Police", R.id.description, "Dossier complet",
                R.id.putage, "18 - 25", R.id.putniveau, "Licence", R.id.putsexe, "Femme", R.id.putwileya, "Blida");
        assertAlbumOpens(screen, R.id.imgcncr, true, "k1", "Concour");
        assertLikeToggles(screen, NODE + "k1", uid, R.id.jaimeclick, R.id.jj);
        assertLikeKeepsOtherLikes(screen, NODE + "k1", R.id.jaimeclick);
        assertOwnerActions(screen, R.id.imgutilisateur);
        navigation(screen, R.id.toolbar2);
        // Toolbar navigation finishes the detail instead of starting another activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commentsNotifyOwnerOpenCommenterAndDelete() {
        owner();
        String uid = visitor("Nadia");
        contest("k1", "owner1", "Police", "Femme", "Blida", "Licence", ago(3));
        // A comment by the owner exists before the screen opens, so the first read already finds a
        // commenter.
        put(NODE + "k1/Comments/z0", Map.of("userid", "owner1", "comments", "Bienvenue", "date", ago(2)));
        AfficherConcour screen = start(AfficherConcour.class, open(AfficherConcour.class, "k1"));
        assertCommenterReadOnce(screen, R.id.imagecurrentuser);
        assertComments(screen, NODE + "k1", "k1", "Concour", R.id.imagecurrentuser, uid);
    }

    /** The contest is read once: a like and an own comment leave the pager at its one page, and
     *  the delete after them removes the contest, its link and its photo, with nothing thrown afterwards. */
    @Test
    public void ownerLikesCommentsThenDeletesContestPhotosAndNotifications() throws Exception {
        String uid = visitor("Samir");
        contest("k1", uid, "Police", "Femme", "Blida", "Licence", ago(3));
        File photo = seedOwnPost(NODE + "k1", "k1", uid, "Concour", "Statut/Concour_image/p0.png");
        AfficherConcour screen = start(AfficherConcour.class, open(AfficherConcour.class, "k1"));
        click(screen, R.id.jaimeclick);
        // One click by the owner writes the count back; the expected 6 follows from the likes
        // seedOwnPost stored.
        assertEquals(6L, value(NODE + "k1/likes"));
        deleteAsOwner(screen, NODE + "k1", uid, R.id.imagecurrentuser, true, DELETE_POST);
        // After the like and the comment the pager still has one page, so the contest was not read
        // again into the adapter.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.imgcncr)).getAdapter().getCount());
        assertOwnPostGone(NODE + "k1", uid, "Concour", photo);
        // Deletion ends on the Concour list.
        next(screen, Concour.class);
    }
}

/*
 * Robolectric tests for the job-offer screens: the list screen (listedemploi), the posting form
 * (Ajouteroffreemploi) and the offer detail screen (Afficheroffre). Every test signs a user in,
 * seeds offers under NODE through offer, starts a screen and then checks the Intent that screen
 * sends next. The intent returned by next is reused to start the following screen, so each screen
 * sees exactly what its caller sent. Paging, filtering, likes, comments and deletion go through
 * helpers inherited from PostSectionTest, which receive NODE, the "Offre_emploi" type name and
 * this screen's view ids.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import com.Welbetix.welbetix.activities.Afficheroffre;
import com.Welbetix.welbetix.activities.Ajouteroffreemploi;
import com.Welbetix.welbetix.activities.listedemploi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Job offers, with the post actions and the comments on Afficheroffre. */
public class JobOffersTest extends PostSectionTest {
    /**
     * Database path prefix for every seeded and posted offer; keys are appended directly, so it
     * must end with a slash.
     */
    private static final String NODE = "Statut/Offre_emploi/";

    /**
     * Seeds one offer at NODE + key, fixing age "25 - 40" and description "Permis C" that
     * detailServesAVisitor later expects on screen, and storing the key again under keyid; the
     * arguments after the date are field name/value pairs.
     */
    private static void offer(String key, String owner, String title, String sexe, String wilaya, String domaine, String niveau, String date) {
        post(NODE + key, owner, title, date, "sexe", sexe, "wileya", wilaya, "domaine", domaine, "niveau", niveau,
                "age", "25 - 40", "description", "Permis C", "keyid", key);
    }

    @Test
    public void postsOfferWithPhotosThenReturnsToList() throws Exception {
        // The uid is kept to check the userid stored in the new record and to locate the upload.
        String uid = emailUser("rym@example.org", "secret1").getUid();
        listedemploi list = start(listedemploi.class);
        menu(list, R.id.menu_ajouter);
        // The form is started with the intent the list's Ajouter menu sent, not with a fresh one.
        Ajouteroffreemploi form = start(Ajouteroffreemploi.class, next(list, Ajouteroffreemploi.class));
        type(form, R.id.titreoffemp, "Développeur");
        check(form, R.id.getsexeoffreemp, "Femme");
        select(form, R.id.getwilayaoffemp, "Oran");
        select(form, R.id.getdomaineoffemp, "Informatique");
        select(form, R.id.getNiveauoffemp, "Licence");
        // The two age fields are stored as one text, here "22 - 35", as the record assertion below
        // requires.
        type(form, R.id.agemin, "22");
        type(form, R.id.agemax, "35");
        type(form, R.id.getdescriptionoffemp, "CDI");
        failedUploadThenSameNames(form, R.id.getimage, R.id.ajouteroffemp);
        // uploaded yields the generated key of the new record, from which the record's path is
        // built.
        String key = uploaded(form, NODE, uid, "Offre_emploi");
        // The record must carry the combined age, its own key under keyid and a likes count
        // starting at 0.
        assertRecord(value(NODE + key), "Statut/offre_empl_image/", "userid", uid, "titre", "Développeur", "sexe", "Femme", "wileya", "Oran",
                "domaine", "Informatique", "niveau", "Licence", "age", "22 - 35", "description", "CDI", "keyid", key, "likes", 0L);
        assertTwoPhotos(NODE + key);
        // A successful submission must end by starting the list screen.
        next(form, listedemploi.class);
    }

    @Test
    public void formChecksEachFieldInOrder() throws Exception {
        emailUser("rym@example.org", "secret1");
        Ajouteroffreemploi form = start(Ajouteroffreemploi.class);
        click(form, R.id.ajouteroffemp);
        assertEquals("Entrez le titre", error(form, R.id.titreoffemp));
        type(form, R.id.titreoffemp, "Serveur");
        // Only the minimum age is filled, so the age check still fails with "Donnez l'age".
        type(form, R.id.agemin, "18");
        click(form, R.id.ajouteroffemp);
        assertEquals("Donnez l'age", ShadowToast.getTextOfLatestToast());
        type(form, R.id.agemax, "30");
        click(form, R.id.ajouteroffemp);
        assertEquals("Sélectionnez le genre", ShadowToast.getTextOfLatestToast());
        check(form, R.id.getsexeoffreemp, "Homme");
        lastChecks(form, R.id.ajouteroffemp, R.id.getdescriptionoffemp, listedemploi.class);
    }

    @Test
    public void listShowsNewestFirstAndOpensTheOffer() {
        emailUser("rym@example.org", "secret1");
        // Opened before any offer exists; it is kept to test its retour menu at the end.
        listedemploi empty = start(listedemploi.class);
        assertLoaderClosed();
        offer("k1", "o", "Caissier", "Homme", "Alger", "Commerce", "Licence", ago(3));
        offer("k2", "o", "Infirmière", "Femme", "Oran", "Santé", "Licence", ago(2));
        // "hier" is not a date in the "dd/MM/yyyy HH:mm:ss" shape of the others, and this offer
        // must not appear in the grid.
        offer("k3", "o", "Sans date", "Femme", "Oran", "Santé", "Licence", "hier");
        listedemploi list = start(listedemploi.class);
        // k2 (ago(2)) must come before k1 (ago(3)), so the newer offer is first, and k3 is left
        // out.
        assertListed(list, R.id.myGridView, List.of("Infirmière", "Caissier"), 1);
        // Cell 1 is the second cell, Caissier, so the detail intent must carry key k1.
        Intent detail = tapCell(list, R.id.myGridView, 1, Afficheroffre.class);
        assertEquals("k1", detail.getStringExtra("keyid"));
        // The "liste" extra marks the detail screen as opened from the list; detailServesAVisitor
        // shows that its toolbar then returns to the list instead of finishing.
        assertEquals("liste", detail.getStringExtra("liste"));
        list.onBackPressed();
        next(list, MainActivity.class);
        menu(list, R.id.menu_profil);
        // For this e-mail account the photo extra arrives as the text "null", not as a missing
        // extra.
        assertEquals("null", next(list, Profileinformation.class).getStringExtra("userphoto"));
        menu(empty, R.id.menu_retour);
        next(empty, MainActivity.class);
    }

    @Test
    public void listPagesByTenAtTheBottom() {
        emailUser("rym@example.org", "secret1");
        assertPaging(listedemploi.class, NODE, "keyid", R.id.myGridView);
    }

    /** Scrolled to the bottom, then filtered from the drawer opened by a swipe: confirm works, and the next
     *  bottom hit leaves the filtered grid. */
    @Test
    public void filterFromASwipedDrawerStaysOverPaging() {
        emailUser("rym@example.org", "secret1");
        // Seeds 35 offers, k10 to k44: the first three are Femme and the rest Homme, and the
        // seconds suffix gives each a distinct date, so the newest-first order is fixed.
        for (int i = 10; i < 45; i++) offer("k" + i, "o", "t" + i, i < 13 ? "Femme" : "Homme", "Oran", "Santé", "Licence", "01/01/2020 10:00:" + i);
        assertSwipedFilterStaysOverPaging(start(listedemploi.class), R.id.listedemploilayout);
    }

    @Test
    public void filterMatchesGenderWilayaDomainThenLevelLadder() {
        emailUser("rym@example.org", "secret1");
        // Five offers, each with some fields set to "Non spécifié" or "tous les niveaux", to show
        // how those values match in the filter.
        offer("o1", "o", "o1", "Homme", "Alger", "Informatique", "Licence", "01/01/2020 10:00:01");
        offer("o2", "o", "o2", "Femme", "Alger", "Informatique", "niveau terminal (Bac)", "01/01/2020 10:00:02");
        offer("o3", "o", "o3", "Non spécifié", "Oran", "Non spécifié", "Master2", "01/01/2020 10:00:03");
        offer("o4", "o", "o4", "Homme", "Non spécifié", "Commerce", "Doctorat", "01/01/2020 10:00:04");
        offer("o5", "o", "o5", "Homme", "Oran", "Informatique", "tous les niveaux", "01/01/2020 10:00:05");
        listedemploi list = start(listedemploi.class);
        click(list, R.id.imgRighttmenu);
        check(list, R.id.getsexemenu, "Homme");
        select(list, R.id.getwilaya, "Alger");
        // Homme plus Alger keeps o1 and also o4, whose wilaya is "Non spécifié", so an unspecified
        // field in an offer matches any chosen value; o4 is newer, so it comes first.
        assertEquals(List.of("o4", "o1"), filter(list, R.id.myGridView));
        assertLoaderClosed();
        check(list, R.id.getsexemenu, "Non spécifié");
        select(list, R.id.getwilaya, "Non spécifié");
        select(list, R.id.getdomaine, "Informatique");
        // With gender and wilaya set to "Non spécifié" only the domain filters: o3 (unspecified
        // domain) matches Informatique, and o4 (Commerce) is dropped.
        assertEquals(List.of("o5", "o3", "o2", "o1"), filter(list, R.id.myGridView));
        select(list, R.id.getdomaine, "Non spécifié");
        select(list, R.id.getniveau, "Licence");
        // Licence keeps o1 (Licence), o2 (Bac) and o5 (tous les niveaux), and drops o3 (Master2)
        // and o4 (Doctorat).
        assertEquals(List.of("o5", "o2", "o1"), filter(list, R.id.myGridView));
        select(list, R.id.getniveau, "Doctorat");
        // Doctorat keeps only o4 and the "tous les niveaux" offer o5.
        assertEquals(List.of("o5", "o4"), filter(list, R.id.myGridView));
        select(list, R.id.getniveau, "tous les niveaux");
        // Choosing "tous les niveaux" is expected to give the same two offers as Doctorat.
        assertEquals(List.of("o5", "o4"), filter(list, R.id.myGridView));
        assertLoaderClosed();
    }

    @Test
    public void detailServesAVisitor() {
        owner();
        // The signed-in visitor is not the owner ("owner1"), so the detail screen shows a
        // visitor's view.
        String uid = visitor("Nadia");
        offer("k1", "owner1", "Chauffeur", "Homme", "Blida", "Transport", "niveau Secondaire (Bem)", ago(3));
        likedWithTwoPhotos(NODE + "k1", uid);
        // Opened with the list marker, so the toolbar's navigation must lead back to listedemploi.
        Afficheroffre screen = start(Afficheroffre.class, open(Afficheroffre.class, "k1").putExtra("liste", "liste"));
        assertShown(screen, R.id.titreafficher, "Chauffeur", R.id.description, "Permis C", R.id.putage, "25 - 40",
                R.id.putniveau, "niveau Secondaire (Bem)", R.id.putsexe, "Homme", R.id.putwileya, "Blida",
                R.id.putdomaine, "Transport");
        assertAlbumOpens(screen, R.id.imgoffre, true, "k1", "Offre_emploi");
        assertLikeToggles(screen, NODE + "k1", uid, R.id.jaimeclick, R.id.jj);
        assertLikeKeepsOtherLikes(screen, NODE + "k1", R.id.jaimeclick);
        assertOwnerActions(screen, R.id.imgutilisateur);
        navigation(screen, R.id.toolbar2);
        next(screen, listedemploi.class);
        // Without the "liste" extra the same navigation must finish the screen instead.
        Afficheroffre fromProfile = start(Afficheroffre.class, open(Afficheroffre.class, "k1"));
        navigation(fromProfile, R.id.toolbar2);
        assertTrue(fromProfile.isFinishing());
    }

    @Test
    public void commentsNotifyOwnerOpenCommenterAndDelete() {
        owner();
        String uid = visitor("Nadia");
        offer("k1", "owner1", "Chauffeur", "Homme", "Blida", "Transport", "Licence", ago(3));
        // Seeds one existing comment, written by the owner, under the offer's Comments child.
        put(NODE + "k1/Comments/z0", Map.of("userid", "owner1", "comments", "Bienvenue", "date", ago(2)));
        Afficheroffre screen = start(Afficheroffre.class, open(Afficheroffre.class, "k1"));
        assertCommenterReadOnce(screen, R.id.imagecurrentuseroffre);
        assertComments(screen, NODE + "k1", "k1", "Offre_emploi", R.id.imagecurrentuseroffre, uid);
    }

    @Test
    public void ownerDeletesOfferPhotosAndNotifications() throws Exception {
        // The visitor's uid is used as the offer's owner, so this user sees the owner actions.
        String uid = visitor("Samir");
        offer("k1", uid, "Chauffeur", "Homme", "Blida", "Transport", "Licence", ago(3));
        File photo = seedOwnPost(NODE + "k1", "k1", uid, "Offre_emploi", "Statut/offre_empl_image/p0.png");
        Afficheroffre screen = start(Afficheroffre.class, open(Afficheroffre.class, "k1"));
        deleteAsOwner(screen, NODE + "k1", uid, R.id.imagecurrentuseroffre, true, DELETE_POST);
        assertOwnPostGone(NODE + "k1", uid, "Offre_emploi", photo);
        // After deletion the screen must go to the job list.
        next(screen, listedemploi.class);
    }
}

/*
 * Runs the shared SaleTest scenarios on the appliances category and adds its own tests of the
 * ListeElectroMen filter drawer, the AjouterElectoMenage form and the fields AfficherElectoMen
 * shows. Seeded listings follow listing, which stores prix as a number. The form writes its posts
 * under Statut/Venteachat_image/Electromenage.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.Welbetix.welbetix.activities.AfficherElectoMen;
import com.Welbetix.welbetix.activities.AjouterElectoMenage;
import com.Welbetix.welbetix.activities.ListeElectroMen;

import org.junit.Test;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Appliances: list, filter, post, show, and the shared post actions of SaleTest on AfficherElectoMen. */
public class AppliancesTest extends SaleTest {
    @Override protected String node() { return "Electromenage"; }
    @Override protected int tile() { return R.id.categorie_electromenage; }
    @Override protected Class<? extends Activity> list() { return ListeElectroMen.class; }
    @Override protected int grid() { return R.id.myGridViewelec; }
    @Override protected Class<? extends Activity> detail() { return AfficherElectoMen.class; }
    @Override protected int pager() { return R.id.imgpc; }
    @Override protected Class<? extends Activity> back() { return null; }

    @Override
    protected Map<String, Object> listing(String key, String title, String date) {
        return map("titre", title, "wileya", "Oran", "etat", "Neuf", "marque", "Samsung", "livraison", "Oui", "prix", 50000,
                "descrp", "No frost", "date", date, "likes", 0, "userid", owner);
    }

    @Test
    public void filterKeepsMatchingListings() {
        // k1 is the base listing, and each of k3 to k7 changes one of its fields. k2 gives its
        // wilaya as "Non spécifié".
        seed("k1", "Frigo", OLD);
        seed("k2", "Wildcard", OLD, "wileya", "Non spécifié", "prix", 40000);
        seed("k3", "SansLivraison", OLD, "livraison", "Non", "prix", 45000);
        seed("k4", "Alger", OLD, "wileya", "Alger", "prix", 45000);
        seed("k5", "Usé", OLD, "etat", "Usé", "prix", 45000);
        seed("k6", "LG", OLD, "marque", "LG", "prix", 45000);
        seed("k7", "Cher", OLD, "prix", 50001);
        Activity list = openList();
        // The top-right menu image opens the filter drawer before its fields are set.
        click(list, R.id.imgRighttmenup);
        // Oran, Neuf, Samsung, Oui and 40000 to 50000 keep k1 and k2. k2 passes the wilaya test
        // through "Non spécifié", and both bounds are inclusive: k2 at 40000 and k1 at 50000 stay,
        // while k7 at 50001 is dropped.
        assertEquals(List.of("Wildcard", "Frigo"), filter(list, "Oran", "Neuf", "Samsung", "Oui", "40000", "50000"));
        // "Non spécifié" and Tous let every wilaya, state, brand and delivery through. With no
        // minimum and a maximum of 45000, only k1 at 50000 and k7 drop out.
        assertEquals(List.of("LG", "Usé", "Alger", "SansLivraison", "Wildcard"),
                filter(list, "Non spécifié", "Tous", "Tous", "Tous", "", "45000"));
        // With delivery Non, a minimum of 45000 and no maximum, only k3 is left, since k2 at 40000
        // falls below the minimum.
        assertEquals(List.of("SansLivraison"), filter(list, "Non spécifié", "Tous", "Tous", "Non", "45000", ""));
    }

    /** Sets the drawer's fields and confirms: the titles listed, in order. */
    private List<String> filter(Activity list, String wilaya, String state, String brand, String delivery, String min, String max) {
        select(list, R.id.getwilaya, wilaya);
        select(list, R.id.getetat, state);
        select(list, R.id.getmarquemng, brand);
        select(list, R.id.getlivrf, delivery);
        type(list, R.id.getminprix, min);
        type(list, R.id.getmaxprix, max);
        click(list, R.id.btn_cnfrm);
        return titles(list);
    }

    @Test
    public void postsListingFromListMenu() throws IOException {
        Activity form = openForm(AjouterElectoMenage.class);
        type(form, R.id.gettitre, "Climatiseur");
        type(form, R.id.getprix, "60000");
        type(form, R.id.getdescription, "12000 BTU");
        select(form, R.id.getwilaya, "Alger");
        select(form, R.id.getetat, "Bon état");
        select(form, R.id.getmarque, "Condor");
        select(form, R.id.getlivraison, "Non");
        pickPictures(form, R.id.getimage, picture("a.png"), picture("b.png"));
        click(form, R.id.Ajouterelc);
        // prix and likes come back as Long, since the database returns whole numbers that way.
        assertEquals(map("userid", owner, "titre", "Climatiseur", "wileya", "Alger", "etat", "Bon état", "marque", "Condor",
                "descrp", "12000 BTU", "prix", 60000L, "likes", 0L, "livraison", "Non"),
                posted(form, "Statut/Venteachat_image/Electromenage"));
    }

    @Test
    public void formChecksEachFieldInOrder() {
        // After the form come the submit button and then the fields in the order they are checked.
        checksInOrder(openForm(AjouterElectoMenage.class), R.id.Ajouterelc, R.id.gettitre, R.id.getprix, R.id.getdescription);
    }

    @Test
    public void showsStoredFields() throws IOException {
        seed("k1", "Frigo", ago(3 * 60_000L));
        // The price is shown with " DA " appended, and a three-minute-old date as "3 min".
        assertEquals(List.of("Électroménager", "Frigo", "No frost", "Neuf", "Oran", "Samsung", "Oui", "50000 DA ", "3 min",
                "Amel"), texts(open(true), R.id.toolbar_title, R.id.titrepc, R.id.putdescrip, R.id.putetat, R.id.putwileya,
                R.id.putmarque, R.id.putlivraison, R.id.putprix, R.id.time, R.id.name));
    }

    @Test
    public void priceBeyondIntIsRefused() {
        refusesPriceBeyondInt(openForm(AjouterElectoMenage.class), R.id.Ajouterelc, R.id.gettitre, R.id.getprix, R.id.getdescription);
    }

    @Test
    public void failedUploadLetsTheUserSubmitAgain() throws IOException {
        Activity form = openForm(AjouterElectoMenage.class);
        type(form, R.id.gettitre, "Annonce");
        type(form, R.id.getprix, "100");
        type(form, R.id.getdescription, "Garantie");
        failsThenRetries(form, R.id.getimage, R.id.Ajouterelc);
        // After the retry, a post must be stored under the form's node.
        posted(form, "Statut/Venteachat_image/Electromenage");
    }

    @Test
    public void swipedDrawerFiltersAndScrollingKeepsTheFilter() {
        swipedFilterStaysWhileScrolling();
    }
}

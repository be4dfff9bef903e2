/*
 * Runs the shared SaleTest scenarios against the computers section, with the overriding hooks
 * supplying its database node, view ids, activity classes and base record. The tests here cover
 * the computer-specific parts: the post form's spinners, the filter drawer's seven criteria, and
 * the detail screen's fields. Each filter test seeds variants of the base record that differ from
 * it in one named field. Each seed is therefore excluded for a single reason. Widgets are driven
 * by id, and results are checked through stored database values or displayed texts.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.Welbetix.welbetix.activities.AfficherOrdinateur;
import com.Welbetix.welbetix.activities.AjouterOrdinateur;
import com.Welbetix.welbetix.activities.listrordinateur;

import org.junit.Test;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Computers: list, filter, post, detail, and the shared post actions of SaleTest on AfficherOrdinateur. */
public class ComputersTest extends SaleTest {
    @Override protected String node() { return "ordinateurs"; }
    @Override protected int tile() { return R.id.categorie_ordinateurs; }
    @Override protected Class<? extends Activity> list() { return listrordinateur.class; }
    @Override protected int grid() { return R.id.myGridViewpc; }
    @Override protected Class<? extends Activity> detail() { return AfficherOrdinateur.class; }
    @Override protected int pager() { return R.id.imgpc; }
    @Override protected Class<? extends Activity> back() { return listrordinateur.class; }

    /**
     * Base record for seeded listings. Each value matches what filtersByEveryCriterion later
     * selects (Alger, Neuf, HP, Intel Core i5, 8 Go, 14 pouces, Oui), and the price 100 passes the
     * price bounds, so an unchanged listing survives every criterion.
     */
    @Override
    protected Map<String, Object> listing(String key, String title, String date) {
        return map("titre", title, "wileya", "Alger", "etat", "Neuf", "marque", "HP", "ram", "8 Go", "processeur",
                "Intel Core i5", "ecran", "14 pouces", "descrp", "Garantie", "date", date, "prix", 100, "likes", 0,
                "userid", owner, "livraison", "Oui");
    }

    @Test
    public void postsComputer() throws IOException {
        Activity form = openForm(AjouterOrdinateur.class);
        type(form, R.id.gettitre, "Latitude");
        type(form, R.id.getprix, "65000");
        type(form, R.id.getdescription, "Garantie");
        select(form, R.id.getwilaya, "Oran");
        select(form, R.id.getetat, "Bon état");
        select(form, R.id.getmarque, "Dell");
        select(form, R.id.getprocesseur, "Intel Core i7");
        select(form, R.id.getram, "16 Go");
        select(form, R.id.gettaille, "15.6 pouces");
        select(form, R.id.getlivraison, "Non");
        pickPictures(form, R.id.getimage, picture("a.png"), picture("b.png"));
        click(form, R.id.Ajouterpc);
        // prix and likes are compared as Long values, so the typed text 65000 must be stored as a
        // number and likes must start at zero.
        assertEquals(map("descrp", "Garantie", "ecran", "15.6 pouces", "etat", "Bon état", "likes", 0L, "livraison", "Non",
                "marque", "Dell", "prix", 65000L, "processeur", "Intel Core i7", "ram", "16 Go", "titre", "Latitude",
                "userid", owner, "wileya", "Oran"), posted(form, "Statut/Venteachat_image/ordinateur"));
    }

    @Test
    public void formChecksTitlePriceDescriptionPicture() {
        // The field ids are passed in the order their errors are expected, one per submit.
        checksInOrder(openForm(AjouterOrdinateur.class), R.id.Ajouterpc, R.id.gettitre, R.id.getprix, R.id.getdescription);
    }

    @Test
    public void filtersByEveryCriterion() {
        // Listing a is the base; b to k each change one field from it, and k pairs the wildcard
        // wilaya with the price 200.
        seed("a", "Base", OLD);
        seed("b", "Oran", OLD, "wileya", "Oran");
        seed("c", "Use", OLD, "etat", "Usé");
        seed("d", "Dell", OLD, "marque", "Dell");
        seed("e", "I7", OLD, "processeur", "Intel Core i7");
        seed("f", "Ram16", OLD, "ram", "16 Go");
        seed("g", "Grand", OLD, "ecran", "17 pouces");
        seed("h", "Retrait", OLD, "livraison", "Non");
        seed("i", "Cher", OLD, "prix", 201);
        seed("j", "Bas", OLD, "prix", 99);
        seed("k", "Partout", OLD, "wileya", "Non spécifié", "prix", 200);
        Activity list = openList();
        click(list, R.id.imgRighttmenup);
        // With the drawer only opened and nothing chosen, all 11 seeded listings pass.
        assertEquals(11, filter(list).size());
        priceBounds(list);
        select(list, R.id.getwilaya, "Alger");
        select(list, R.id.getetat, "Neuf");
        select(list, R.id.getmarquepc, "HP");
        select(list, R.id.getProcesseurpc, "Intel Core i5");
        select(list, R.id.getrampc, "8 Go");
        select(list, R.id.getecranpc, "14 pouces");
        select(list, R.id.getlivrf, "Oui");
        // Only Base and Partout remain. Partout passes because its wilaya Non spécifié matches any
        // choice and its price of 200 is inside the bounds. Bas at 99 and Cher at 201 show that
        // the price range keeps 100 to 200, and every other variant fails its one changed field.
        assertEquals(List.of("Base", "Partout"), filter(list));
    }

    @Test
    public void showsComputer() throws IOException {
        // Each expected string lines up with the view id in the same position. The price text
        // keeps its trailing space, and a listing opened just after seeding shows À l'instant.
        assertEquals(List.of("Ordinateurs", "Annonce", "Garantie", "Neuf", "Alger", "HP", "Intel Core i5", "8 Go", "14 pouces",
                "Oui", "100 DA ", "À l'instant", "Amel"), texts(open(true), R.id.toolbar_title, R.id.titrepc, R.id.putdescrip,
                R.id.putetat, R.id.putwileya, R.id.putmarque, R.id.putprocesseur, R.id.putRam, R.id.putTaille,
                R.id.putlivraison, R.id.putprix, R.id.time, R.id.name));
    }

    @Test
    public void priceBeyondIntIsRefused() {
        // A price too large for an int is typed through the same field ids, and the post must be
        // refused.
        refusesPriceBeyondInt(openForm(AjouterOrdinateur.class), R.id.Ajouterpc, R.id.gettitre, R.id.getprix, R.id.getdescription);
    }

    @Test
    public void failedUploadLetsTheUserSubmitAgain() throws IOException {
        Activity form = openForm(AjouterOrdinateur.class);
        type(form, R.id.gettitre, "Annonce");
        type(form, R.id.getprix, "100");
        type(form, R.id.getdescription, "Garantie");
        failsThenRetries(form, R.id.getimage, R.id.Ajouterpc);
        // The result is not compared: reaching a stored listing after the retry is what the test
        // requires.
        posted(form, "Statut/Venteachat_image/ordinateur");
    }

    @Test
    public void swipedDrawerFiltersAndScrollingKeepsTheFilter() {
        // The scenario lives in the shared base class; the hooks above aim it at computers.
        swipedFilterStaysWhileScrolling();
    }

    @Test
    public void filteredGridStaysWhenAListingChanges() {
        seed("a", "Base", OLD);
        seed("b", "Oran", OLD, "wileya", "Oran");
        Activity list = openList();
        click(list, R.id.imgRighttmenup);
        select(list, R.id.getwilaya, "Oran");
        assertEquals(List.of("Oran"), filter(list));
        // Listing a is already filtered out. Changing its likes must not bring it back into the
        // grid, which titles reads without confirming the filter again.
        put("Statut/Vente_achat/ordinateurs/a/likes", 1);
        assertEquals(List.of("Oran"), titles(list));
    }
}

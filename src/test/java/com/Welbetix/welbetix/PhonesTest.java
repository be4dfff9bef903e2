/*
 * Runs the shared sale-section tests of SaleTest on the phones section. The overrides give
 * SaleTest the database node, home tile, list and detail activities, grid and pager ids, and the
 * screen the detail returns to. listing builds the record SaleTest seeds for each phone. The tests
 * here fill Ajouterportable's fields and compare the stored record, and check the list filter and
 * the detail texts against the default values of listing.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.Welbetix.welbetix.activities.Afficherportable;
import com.Welbetix.welbetix.activities.Ajouterportable;
import com.Welbetix.welbetix.activities.Portablelistes;

import org.junit.Test;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Phones: list, filter, post, detail, and the shared post actions of SaleTest on Afficherportable. */
public class PhonesTest extends SaleTest {
    @Override protected String node() { return "portables"; }
    @Override protected int tile() { return R.id.categorie_portables; }
    @Override protected Class<? extends Activity> list() { return Portablelistes.class; }
    @Override protected int grid() { return R.id.myGridViewp; }
    @Override protected Class<? extends Activity> detail() { return Afficherportable.class; }
    @Override protected int pager() { return R.id.imgportable; }
    /**
     * The detail screen returns to the same list activity it is opened from.
     */
    @Override protected Class<? extends Activity> back() { return Portablelistes.class; }

    @Override
    protected Map<String, Object> listing(String key, String title, String date) {
        // Default phone record; filtersByEveryCriterion and showsPhone expect its values Alger,
        // Neuf, Samsung, 64 Go, 12 Mpx, Oui and price 100.
        return map("titre", title, "wileya", "Alger", "etat", "Neuf", "marque", "Samsung", "memoire", "64 Go", "camera",
                "12 Mpx", "descrp", "Sous blister", "date", date, "prix", 100, "likes", 0, "userid", owner, "livraison", "Oui");
    }

    @Test
    public void postsPhone() throws IOException {
        Activity form = openForm(Ajouterportable.class);
        type(form, R.id.gettitrep, "Galaxy A54");
        type(form, R.id.getprixp, "58000");
        type(form, R.id.getdescriptionp, "Sous blister");
        select(form, R.id.getwilayap, "Oran");
        select(form, R.id.getetatp, "Bon état");
        select(form, R.id.getmarquep, "Xiaomi");
        select(form, R.id.getmemoirep, "128 Go");
        select(form, R.id.getcamerap, "48 Mpx");
        select(form, R.id.getlivraison, "Non");
        pickPictures(form, R.id.getimagep, picture("a.png"), picture("b.png"));
        click(form, R.id.ajouterportable);
        // The typed price "58000" reads back as the number 58000L and likes as 0L; the compared
        // map holds no date or photo fields.
        assertEquals(map("camera", "48 Mpx", "descrp", "Sous blister", "etat", "Bon état", "likes", 0L, "livraison", "Non",
                "marque", "Xiaomi", "memoire", "128 Go", "prix", 58000L, "titre", "Galaxy A54", "userid", owner,
                "wileya", "Oran"), posted(form, "Statut/Venteachat_image/porables"));
    }

    @Test
    public void uploadFailsThenSavedAgain() throws IOException {
        Activity form = openForm(Ajouterportable.class);
        for (int field : new int[]{R.id.gettitrep, R.id.getprixp, R.id.getdescriptionp}) type(form, field, "100");
        failsThenRetries(form, R.id.getimagep, R.id.ajouterportable);
        assertEquals(100L, posted(form, "Statut/Venteachat_image/porables").get("prix"));
    }

    @Test
    public void priceBeyondIntIsRefused() {
        refusesPriceBeyondInt(openForm(Ajouterportable.class), R.id.ajouterportable, R.id.gettitrep, R.id.getprixp, R.id.getdescriptionp);
    }

    @Test
    public void formChecksTitlePriceDescriptionPicture() {
        checksInOrder(openForm(Ajouterportable.class), R.id.ajouterportable, R.id.gettitrep, R.id.getprixp,
                R.id.getdescriptionp);
    }

    @Test
    public void filtersByEveryCriterion() {
        // Every seeded phone except a and j changes one field from the default record, so each
        // should drop out once its filter field is set to the default value.
        seed("a", "Base", OLD);
        seed("b", "Oran", OLD, "wileya", "Oran");
        seed("c", "Use", OLD, "etat", "Usé");
        seed("d", "Apple", OLD, "marque", "Apple");
        seed("e", "Go256", OLD, "memoire", "256 Go");
        seed("f", "Mpx48", OLD, "camera", "48 Mpx");
        seed("g", "Retrait", OLD, "livraison", "Non");
        seed("h", "Cher", OLD, "prix", 201);
        seed("i", "Bas", OLD, "prix", 99);
        // Partout has wilaya "Non spécifié" and price 200 yet stays in the result, so that wilaya
        // passes an Alger filter and 200 lies within the price bounds, while 99 and 201 fall
        // outside.
        seed("j", "Partout", OLD, "wileya", "Non spécifié", "prix", 200);
        Activity list = openList();
        click(list, R.id.imgRighttmenup);
        // With no criterion selected yet, all ten seeded phones pass.
        assertEquals(10, filter(list).size());
        priceBounds(list);
        select(list, R.id.getwilaya, "Alger");
        select(list, R.id.getetat, "Neuf");
        select(list, R.id.getmarque, "Samsung");
        select(list, R.id.getmemoire, "64 Go");
        select(list, R.id.getcamera, "12 Mpx");
        select(list, R.id.getlivrf, "Oui");
        assertEquals(List.of("Base", "Partout"), filter(list));
    }

    @Test
    public void swipedFilterStaysOnScroll() {
        swipedFilterStaysWhileScrolling();
    }

    @Test
    public void answersAfterLeavingAreIgnored() throws IOException {
        answersAfterLeaving();
    }

    @Test
    public void showsPhone() throws IOException {
        // Expected texts follow the order of the ids; the price shows as "100 DA " with a trailing
        // space and the fresh date as "À l'instant".
        assertEquals(List.of("Portables", "Annonce", "Sous blister", "Neuf", "Alger", "Samsung", "64 Go", "12 Mpx", "Oui",
                "100 DA ", "À l'instant", "Amel"), texts(open(true), R.id.toolbar_title, R.id.titreprtbl, R.id.putdescrip,
                R.id.putetat, R.id.putwileya, R.id.putmarque, R.id.putmemoire, R.id.putcamera, R.id.putlivraison,
                R.id.putprix, R.id.time, R.id.name));
    }
}

/*
 * Runs the shared SaleTest scenarios on the cars category, whose detail screen goes back to
 * ListeVoiture, and adds tests of the AjouterVoiture form, the list filter and the detail fields.
 * The form stores posts under the owner's uid followed by Statut/Venteachat_image/voitures, with
 * prix and kilometre read back as Long. Mileage is checked separately, so the shared field-order
 * check runs with it already filled.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.Welbetix.welbetix.activities.AfficherVoiture;
import com.Welbetix.welbetix.activities.AjouterVoiture;
import com.Welbetix.welbetix.activities.ListeVoiture;

import org.junit.Test;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Cars: list, filter, post, detail, and the shared post actions of SaleTest on AfficherVoiture. */
public class CarsTest extends SaleTest {
    @Override protected String node() { return "voitures"; }
    @Override protected int tile() { return R.id.categorie_voitures; }
    @Override protected Class<? extends Activity> list() { return ListeVoiture.class; }
    @Override protected int grid() { return R.id.myGridViewvoit; }
    @Override protected Class<? extends Activity> detail() { return AfficherVoiture.class; }
    @Override protected int pager() { return R.id.imgportable; }
    @Override protected Class<? extends Activity> back() { return ListeVoiture.class; }

    @Override
    protected Map<String, Object> listing(String key, String title, String date) {
        return map("titre", title, "wileya", "Alger", "marque", "Renault", "energie", "Essence", "boite", "Manuelle",
                "kilometre", 50000, "descrp", "Bon état", "date", date, "prix", 100, "likes", 0, "userid", owner);
    }

    @Test
    public void postsCar() throws IOException {
        Activity form = openForm(AjouterVoiture.class);
        type(form, R.id.gettitrev, "Clio 4");
        type(form, R.id.getprixv, "1500000");
        type(form, R.id.getkilo, "120000");
        type(form, R.id.getdescriptionv, "Première main");
        select(form, R.id.getwilayav, "Oran");
        select(form, R.id.getmarquev, "Peugeot");
        select(form, R.id.getenergie, "Diesel");
        select(form, R.id.getboite, "Automatique");
        pickPictures(form, R.id.getimage, picture("a.png"), picture("b.png"));
        click(form, R.id.ajoutervoiture);
        assertEquals(map("boite", "Automatique", "descrp", "Première main", "energie", "Diesel", "kilometre", 120000L,
                "likes", 0L, "marque", "Peugeot", "prix", 1500000L, "titre", "Clio 4", "userid", owner, "wileya", "Oran"),
                posted(form, owner + "/Statut/Venteachat_image/voitures"));
    }

    @Test
    public void uploadFailsThenSavedAgain() throws IOException {
        Activity form = openForm(AjouterVoiture.class);
        // Every text field gets "100", so a stored kilometre of 100L shows that the mileage field
        // reached the post.
        for (int field : new int[]{R.id.gettitrev, R.id.getprixv, R.id.getkilo, R.id.getdescriptionv}) type(form, field, "100");
        failsThenRetries(form, R.id.getimage, R.id.ajoutervoiture);
        assertEquals(100L, posted(form, owner + "/Statut/Venteachat_image/voitures").get("kilometre"));
    }

    @Test
    public void formChecksMileage() {
        Activity form = openForm(AjouterVoiture.class);
        for (int field : new int[]{R.id.gettitrev, R.id.getprixv, R.id.getdescriptionv}) type(form, field, "100");
        click(form, R.id.ajoutervoiture);
        assertEquals("Entrez le kilométrage", String.valueOf(((EditText) form.findViewById(R.id.getkilo)).getError()));
    }

    @Test
    public void priceBeyondIntIsRefused() {
        refusesPriceBeyondInt(openForm(AjouterVoiture.class), R.id.ajoutervoiture, R.id.gettitrev, R.id.getprixv, R.id.getdescriptionv);
    }

    @Test
    public void formChecksTitlePriceDescriptionPicture() {
        Activity form = openForm(AjouterVoiture.class);
        // Mileage is filled first, so checksInOrder only meets the title, price, description and
        // picture checks.
        type(form, R.id.getkilo, "120000");
        checksInOrder(form, R.id.ajoutervoiture, R.id.gettitrev, R.id.getprixv, R.id.getdescriptionv);
    }

    @Test
    public void filtersByEveryCriterion() {
        // b to f each change one field of the base listing, g and h have prices of 201 and 99, and
        // i gives "Non spécifié" as its wilaya at a price of 200.
        seed("a", "Base", OLD);
        seed("b", "Oran", OLD, "wileya", "Oran");
        seed("c", "Peugeot", OLD, "marque", "Peugeot");
        seed("d", "Diesel", OLD, "energie", "Diesel");
        seed("e", "Auto", OLD, "boite", "Automatique");
        seed("f", "Km", OLD, "kilometre", 50001);
        seed("g", "Cher", OLD, "prix", 201);
        seed("h", "Bas", OLD, "prix", 99);
        seed("i", "Partout", OLD, "wileya", "Non spécifié", "prix", 200);
        Activity list = openList();
        click(list, R.id.imgRighttmenup);
        // With no criterion set, all nine listings are listed.
        assertEquals(9, filter(list).size());
        priceBounds(list);
        type(list, R.id.getkilof, "50000");
        select(list, R.id.getwilaya, "Alger");
        select(list, R.id.getmarqueVf, "Renault");
        select(list, R.id.getenergief, "Essence");
        select(list, R.id.getboitef, "Manuelle");
        // Only Base and Partout pass. A kilometre bound of 50000 keeps Base at 50000 and drops Km
        // at 50001, the selections drop b to e, Cher and Bas are dropped, and Partout passes the
        // Alger choice through "Non spécifié".
        assertEquals(List.of("Base", "Partout"), filter(list));
    }

    @Test
    public void swipedFilterStaysOnScroll() {
        swipedFilterStaysWhileScrolling();
    }

    @Test
    public void userWithoutPhotoComments() throws IOException {
        listed();
        // This account signs in without a profile photo, and its comment must still be stored.
        emailUser("sans@example.org", "secret1");
        send(comments(start(detail(), openCell(openList(), 0, "k1"))), "Disponible ?");
        assertEquals(1, ((Map<?, ?>) value(post() + "/Comments")).size());
    }

    @Test
    public void answersAfterLeavingAreIgnored() throws IOException {
        answersAfterLeaving();
    }

    @Test
    public void showsCar() throws IOException {
        // Mileage is shown with "Km" appended directly, the price with " DA ", and a fresh date as
        // "À l'instant".
        assertEquals(List.of("Automobiles", "Annonce", "Bon état", "Alger", "Renault", "Essence", "Manuelle", "50000Km",
                "100 DA ", "À l'instant", "Amel"), texts(open(true), R.id.toolbar_title, R.id.titreprtbl, R.id.putdescrip,
                R.id.putwileya, R.id.putmarque, R.id.putenergie, R.id.putboite, R.id.putkilo, R.id.putprix, R.id.time, R.id.name));
    }
}

/*
 * Runs the shared SaleTest scenarios against the housing section and adds tests of its area and
 * room fields. filledForm prepares a complete form without pictures. The post, validation and
 * double-post tests then finish that form in different ways. Listings are stored under
 * Statut/Vente_achat/Immobilier, and each is also indexed under the owner's mes_statut entry.
 * Tests wait on those paths with idle before asserting.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.Welbetix.welbetix.activities.AfficherMaisson;
import com.Welbetix.welbetix.activities.AjouterMaisson;
import com.Welbetix.welbetix.activities.Liste_Maissen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Housing: the list, its filter, the post form, the detail screen, and the shared post actions of SaleTest on AfficherMaisson. */
public class HousingTest extends SaleTest {
    @Override protected String node() { return "Immobilier"; }
    @Override protected int tile() { return R.id.categorie_immobilier; }
    @Override protected Class<? extends Activity> list() { return Liste_Maissen.class; }
    @Override protected int grid() { return R.id.myGridViewmaisson; }
    @Override protected Class<? extends Activity> detail() { return AfficherMaisson.class; }
    @Override protected int pager() { return R.id.imgpc; }
    @Override protected Class<? extends Activity> back() { return null; }


    @Override
    protected Map<String, Object> listing(String key, String title, String date) {
        // Base record: area 120 and 3 rooms lie inside the 100 to 150 and 2 to 4 ranges set at the
        // end of the filter test.
        return map("titre", title, "wileya", "Alger", "superficie", 120, "numchambre", 3, "descrp", "Lumineux",
                "date", date, "prix", 100, "likes", 0, "userid", owner);
    }

    @Test
    public void postsHouse() throws IOException {
        Activity form = filledForm();
        select(form, R.id.getwilaya, "Oran");
        pickPictures(form, R.id.getimage, picture("a.png"), picture("b.png"));
        click(form, R.id.Ajouterhome);
        // superficie, numchambre and prix come back as Long values; 9000000 fits an int and is
        // stored as typed.
        assertEquals(map("descrp", "Lumineux", "likes", 0L, "numchambre", 3L, "prix", 9000000L, "superficie", 85L,
                "titre", "F3 centre", "userid", owner, "wileya", "Oran"), posted(form, "Statut/Venteachat_image/Immobilier"));
    }

    @Test
    public void formChecksTitlePriceDescriptionPicture() {
        Activity form = openForm(AjouterMaisson.class);
        // Area and rooms are filled first, so the order check reaches title, price and description
        // without these fields' errors.
        type(form, R.id.getsuperficie, "85");
        type(form, R.id.getnumroom, "3");
        checksInOrder(form, R.id.Ajouterhome, R.id.gettitre, R.id.getprix, R.id.getdescription);
    }

    @Test
    public void filtersByWilayaPriceAreaAndRooms() {
        seed("a", "Base", OLD);
        seed("b", "Oran", OLD, "wileya", "Oran");
        seed("c", "Petite", OLD, "superficie", 99);
        seed("d", "Grande", OLD, "superficie", 151);
        seed("e", "Studio", OLD, "numchambre", 1);
        seed("f", "Cher", OLD, "prix", 201);
        seed("g", "Bas", OLD, "prix", 99);
        // Partout pairs the wildcard wilaya with values at each upper bound: price 200, area 150
        // and 4 rooms.
        seed("h", "Partout", OLD, "wileya", "Non spécifié", "prix", 200, "superficie", 150, "numchambre", 4);
        Activity list = openList();
        click(list, R.id.imgRighttmenup);
        type(list, R.id.getsupmin, "200");
        type(list, R.id.getminroom, "9");
        // Even with a minimum area of 200 and at least 9 rooms typed, the first confirm keeps all
        // 8 listings.
        assertEquals(8, filter(list).size());
        priceBounds(list);
        type(list, R.id.getsupmin, "100");
        type(list, R.id.getsupmax, "150");
        type(list, R.id.getminroom, "2");
        type(list, R.id.getmaxroom, "4");
        select(list, R.id.getwilaya, "Alger");
        // Base and Partout remain. Petite at 99 m², Grande at 151 m², Studio with 1 room, Bas at
        // 99 and Cher at 201 each fall outside one bound, and Oran fails the wilaya.
        assertEquals(List.of("Base", "Partout"), filter(list));
    }

    @Test
    public void showsHouse() throws IOException {
        // Area and rooms are shown with their units, as 120 M2 and 3 Chambres.
        assertEquals(List.of("Immobilier", "Annonce", "Lumineux", "Alger", "120 M2", "3 Chambres", "100 DA ", "À l'instant",
                "Amel"), texts(open(true), R.id.toolbar_title, R.id.titrepc, R.id.putdescrip, R.id.putwileya,
                R.id.putSuperficie, R.id.putnmbrRoom, R.id.putprix, R.id.time, R.id.name));
    }

    /** The add form with every field filled but the pictures. */
    private Activity filledForm() {
        Activity form = openForm(AjouterMaisson.class);
        type(form, R.id.gettitre, "F3 centre");
        type(form, R.id.getsuperficie, "85");
        type(form, R.id.getnumroom, "3");
        type(form, R.id.getprix, "9000000");
        type(form, R.id.getdescription, "Lumineux");
        return form;
    }

    @Test
    public void formChecksAreaRoomsAndPrice() {
        Activity form = filledForm();
        type(form, R.id.getsuperficie, "");
        type(form, R.id.getnumroom, "");
        click(form, R.id.Ajouterhome);
        // Errors come one per click: a blank area first, then blank rooms.
        assertEquals("Superficie (m²)", String.valueOf(((EditText) form.findViewById(R.id.getsuperficie)).getError()));
        type(form, R.id.getsuperficie, "85");
        click(form, R.id.Ajouterhome);
        assertEquals("Nombre de pièces", String.valueOf(((EditText) form.findViewById(R.id.getnumroom)).getError()));
        type(form, R.id.getnumroom, "3");
        type(form, R.id.getprix, "99999999999");
        click(form, R.id.Ajouterhome);
        // 99999999999 exceeds an int and is reported as the price error, and nothing is written
        // under the housing node.
        assertEquals("Entrez le prix", String.valueOf(((EditText) form.findViewById(R.id.getprix)).getError()));
        assertNull(value("Statut/Vente_achat/Immobilier"));
    }

    /** A second post from the same form is a new listing, whose photo does not replace the first one's. */
    @Test
    public void postsTwiceFromOneForm() throws IOException {
        Activity form = filledForm();
        pickPictures(form, R.id.getimage, picture("a.png"));
        String mine = "User/" + owner + "/mes_statut/Vente_achat/Immobilier";
        click(form, R.id.Ajouterhome);
        idle(() -> value(mine) != null);
        // The second click on the same form must create another listing rather than overwrite the
        // first.
        click(form, R.id.Ajouterhome);
        idle(() -> ((Map<?, ?>) value(mine)).size() == 2);
        Map<?, ?> all = (Map<?, ?>) value("Statut/Vente_achat/Immobilier");
        assertEquals(((Map<?, ?>) value(mine)).keySet(), all.keySet());
        Object[] albums = all.values().stream().map(l -> ((Map<?, ?>) l).get("albumphoto")).toArray();
        // Both listings are indexed for the owner, and their albumphoto maps differ, so the second
        // upload did not replace the first photo.
        assertNotEquals(albums[0], albums[1]);
    }

    @Test
    public void failedUploadClosesTheLoaderAndLeavesNoListing() {
        Activity form = filledForm();
        pickPictures(form, R.id.getimage, Uri.fromFile(new File("/no/such/file.png")));
        click(form, R.id.Ajouterhome);
        // The only picture is a missing file, so the test waits for a toast starting with Failed.
        idle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(value("Statut/Vente_achat/Immobilier"));
    }

    @Test
    public void scrollingAfterAFilterKeepsItsResult() {
        Activity list = pagesByTen();
        click(list, R.id.imgRighttmenup);
        type(list, R.id.getminprix, "101");
        // A minimum price of 101 is expected to match none of the listings loaded by pagesByTen.
        assertEquals(List.of(), filter(list));
        ((Liste_Maissen) list).onScrollChanged(list.findViewById(R.id.scrl), 0, 0, 0, 0);
        // After the scroll callback above and idling, the empty filtered result must not be
        // replaced by a next page.
        idle();
        assertEquals(List.of(), titles(list));
    }

    /** Leaving the listing before it, or its owner's record, arrives crashes nothing. */
    @Test
    public void leavingBeforeTheListingLoads() throws IOException {
        listed();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfficherMaisson.class).putExtra("keyid", "k1");
        // This screen is destroyed right after creation, so the callbacks drained by idle reach a
        // destroyed activity.
        Robolectric.buildActivity(AfficherMaisson.class, intent).create().destroy();
        idle();
        // The second screen is run one task at a time until its title arrives, then destroyed
        // while the owner's record may still be pending.
        ActivityController<AfficherMaisson> screen = Robolectric.buildActivity(AfficherMaisson.class, intent).create();
        while (texts(screen.get(), R.id.titrepc).get(0).isEmpty()) shadowOf(Looper.getMainLooper()).runOneTask();
        screen.destroy();
        idle();
    }
}

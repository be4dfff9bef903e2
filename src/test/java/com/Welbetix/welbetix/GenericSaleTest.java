/*
 * Runs the shared SaleTest scenarios for a generic category, and adds tests of category
 * separation, the price-bounded filter drawer, scrolling, posting and failed uploads. The category
 * travels to screens as extras, and records carry it in their catagorie field. A Meubles record
 * seeded under this category's node must therefore stay hidden. The local filter sets the drawer's
 * five fields, confirms, and returns the grid's titles in order.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import com.Welbetix.welbetix.activities.Ajouterventeachat;
import com.Welbetix.welbetix.activities.afficherarticleavendre;
import com.Welbetix.welbetix.activities.listeventeachat;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Generic categories: list, filter, post, show, and the shared post actions of SaleTest on afficherarticleavendre. */
public class GenericSaleTest extends SaleTest {
    /**
     * The same text is the database node, the toolbar title and the stored catagorie value.
     */
    private static final String CATEGORY = "Vêtements";

    @Override protected String node() { return CATEGORY; }
    @Override protected int tile() { return R.id.categorie_vetements; }
    @Override protected Class<? extends Activity> list() { return listeventeachat.class; }
    @Override protected int grid() { return R.id.myGridViewvente; }
    @Override protected Class<? extends Activity> detail() { return afficherarticleavendre.class; }
    @Override protected int pager() { return R.id.imgVNT; }
    @Override protected Class<? extends Activity> back() { return null; }
    /**
     * The detail gets the category and the key, with the key sent twice, as keyid and liste.
     */
    @Override protected String[] extras(String key) { return new String[]{"categorie", CATEGORY, "keyid", key, "liste", key}; }
    @Override protected int ownerPhoto() { return R.id.imgutilisateurVNT; }
    @Override protected int myPhoto() { return R.id.imagecurrentuserdmndsrv; }
    @Override protected Class<? extends Activity> formBack() { return VenteAchat.class; }

    @Override
    protected Map<String, Object> listing(String key, String title, String date) {
        // Base record: Oran, Neuf, delivery Oui and price 1500, which the first filter below
        // selects exactly at its upper bound.
        return map("titre", title, "wileya", "Oran", "etat", "Neuf", "livraison", "Oui", "prix", 1500, "description",
                "Taille L", "catagorie", CATEGORY, "keyid", key, "date", date, "likes", 0, "userid", owner);
    }

    @Test
    public void listShowsOnlyItsCategory() {
        // 2 * 86400_000 ms is two days, shown in the cell as Veste 2 jrs.
        seed("k1", "Veste", ago(2 * 86400_000L));
        seed("k2", "Table", now(), "catagorie", "Meubles");
        Activity list = openList();
        assertEquals(List.of(CATEGORY), texts(list, R.id.toolbar_title));
        // Table carries catagorie Meubles, so it is left out.
        assertEquals(List.of("Veste 2 jrs"), cells(list));
    }

    @Test
    public void filterKeepsMatchingListings() {
        seed("k1", "Veste", OLD);
        seed("k2", "Wildcard", OLD, "wileya", "Non spécifié", "prix", 1000);
        seed("k3", "SansLivraison", OLD, "livraison", "Non", "prix", 1200);
        seed("k4", "Alger", OLD, "wileya", "Alger", "prix", 1200);
        seed("k5", "Usé", OLD, "etat", "Usé", "prix", 1200);
        seed("k6", "Cher", OLD, "prix", 1501);
        Activity list = openList();
        click(list, R.id.imgRighttmenu);
        // Veste at 1500 passes because the upper bound is inclusive, and Wildcard at 1000 passes
        // through its wilaya Non spécifié. Cher at 1501 drops out, as does each listing differing
        // in wilaya, state or delivery.
        assertEquals(List.of("Wildcard", "Veste"), filter(list, "Oran", "Neuf", "Oui", "1000", "1500"));
        // Non spécifié and Tous lift the wilaya, state and delivery criteria, and an empty minimum
        // sets no lower bound. Every listing at 1200 or less stays, while Veste and Cher drop out.
        assertEquals(List.of("Usé", "Alger", "SansLivraison", "Wildcard"), filter(list, "Non spécifié", "Tous", "Tous", "", "1200"));
        // An empty maximum sets no upper bound; delivery Non with a minimum of 1200 keeps only
        // SansLivraison.
        assertEquals(List.of("SansLivraison"), filter(list, "Non spécifié", "Tous", "Non", "1200", ""));
    }

    @Test
    public void scrollingKeepsTheFilter() {
        // This seeds 23 listings, k10 to k32; only k32 costs 2000, so a maximum of 1500 leaves 22.
        for (int i = 10; i < 33; i++) seed("k" + i, "Annonce" + i, now(), "prix", i == 32 ? 2000 : 1500);
        Activity list = openList();
        click(list, R.id.imgRighttmenu);
        assertEquals(22, filter(list, "Non spécifié", "Tous", "Tous", "", "1500").size());
        ScrollViewExt scroll = list.findViewById(R.id.scrl);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle();
        // After scrolling to the bottom, the grid must still hold exactly the 22 filtered
        // listings.
        assertEquals(22, cells(list).size());
    }

    /** Sets the drawer's fields and confirms: the titles listed, in order. */
    private List<String> filter(Activity list, String wilaya, String state, String delivery, String min, String max) {
        select(list, R.id.getwilaya, wilaya);
        select(list, R.id.getetat, state);
        select(list, R.id.getlivrf, delivery);
        type(list, R.id.getminprix, min);
        type(list, R.id.getmaxprix, max);
        click(list, R.id.btn_cnfrm);
        return titles(list);
    }

    @Test
    public void postsListingFromListMenu() throws IOException {
        Activity form = openForm(Ajouterventeachat.class);
        // The category reaches the form and is shown in titlecat.
        assertEquals(List.of(CATEGORY), texts(form, R.id.titlecat));
        type(form, R.id.titrevente, "Robe");
        type(form, R.id.getprix, "2500");
        type(form, R.id.getdescriptionvente, "Portée une fois");
        select(form, R.id.wilayavente, "Alger");
        select(form, R.id.getetatvente, "Bon état");
        select(form, R.id.getlivraison, "Non");
        pickPictures(form, R.id.getimage, picture("a.png"), picture("b.png"));
        click(form, R.id.ajoutervente);
        Map<?, ?> posted = posted(form, "Statut/Venteachat_image");
        // keyid must equal the key of the posted listing, and catagorie comes from the category
        // the form was opened with.
        assertEquals(map("userid", owner, "titre", "Robe", "wileya", "Alger", "etat", "Bon état", "description",
                "Portée une fois", "keyid", postedKey, "catagorie", CATEGORY, "likes", 0L, "prix", 2500L, "livraison", "Non"),
                posted);
    }

    /** A picture fails: the loader closes and the listing is removed; a new submit with other pictures posts the listing with those alone. */
    @Test
    public void failedUploadLetsUserSubmitAgain() throws IOException {
        Activity form = openForm(Ajouterventeachat.class);
        type(form, R.id.titrevente, "Robe");
        type(form, R.id.getprix, "2500");
        type(form, R.id.getdescriptionvente, "Portée une fois");
        // The second picture points at a file that does not exist, so its upload fails.
        pickPictures(form, R.id.getimage, picture("a.png"), Uri.fromFile(new File("/no/such/file.png")));
        click(form, R.id.ajoutervente);
        Dialog loader = ShadowDialog.getLatestDialog();
        String all = "Statut/Vente_achat/" + CATEGORY;
        // Waits until the loader is closed and the category node is empty, meaning the partly
        // written listing was removed.
        idle(() -> !loader.isShowing() && value(all) == null);
        pickPictures(form, R.id.getimage, picture("b.png"));
        click(form, R.id.ajoutervente);
        // Waits for the owner's mes_statut entry before reading the listing.
        idle(() -> value("User/" + owner + "/mes_statut") != null);
        // The one stored listing's albumphoto has a single entry, so a.png from the failed attempt
        // is not carried over.
        assertEquals(1, ((Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) value(all)).values().iterator().next()).get("albumphoto")).size());
        next(form, VenteAchat.class);
    }

    @Test
    public void ownerDeletesUnreadComments() throws IOException {
        super.ownerDeletesUnreadComments();
    }

    @Test
    public void priceBeyondIntIsRefused() {
        // A price too large for an int is typed through these field ids, and the post must be
        // refused.
        refusesPriceBeyondInt(openForm(Ajouterventeachat.class), R.id.ajoutervente, R.id.titrevente, R.id.getprix, R.id.getdescriptionvente);
    }

    @Test
    public void formChecksEachFieldInOrder() {
        checksInOrder(openForm(Ajouterventeachat.class), R.id.ajoutervente, R.id.titrevente, R.id.getprix,
                R.id.getdescriptionvente);
    }

    @Test
    public void showsStoredFields() throws IOException {
        // 3 * 60_000 ms is three minutes, shown as 3 min.
        seed("k1", "Veste", ago(3 * 60_000L));
        assertEquals(List.of(CATEGORY, "Veste", "Taille L", "Neuf", "Oran", "Oui", "1500 DA ", "3 min", "Amel"),
                texts(open(true), R.id.toolbar_title, R.id.titreVNT, R.id.descriptionVNT, R.id.putetatVNT,
                        R.id.putwileyaVNT, R.id.putlivraison, R.id.putprix, R.id.time, R.id.name));
    }
}

package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.Welbetix.welbetix.activities.Ajouterventeachat;
import com.Welbetix.welbetix.activities.afficherarticleavendre;
import com.Welbetix.welbetix.activities.listeventeachat;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Generic categories: J20 list, J21 filter, J22 post, J23 show, and the post actions on afficherarticleavendre. */
public class GenericSaleTest extends SaleDetailTest {
    private static final String CATEGORY = "Vêtements";

    public GenericSaleTest() {
        super(CATEGORY, afficherarticleavendre.class, R.id.imgVNT, R.id.imgutilisateurVNT, R.id.imagecurrentuserdmndsrv,
                R.id.jaimeclick, "categorie", CATEGORY, "keyid", KEY, "liste", KEY);
    }

    @Override
    protected Map<String, Object> fields() {
        Map<String, Object> item = item("Veste en cuir", "Oran", "Neuf", "Oui", 1500);
        item.put("keyid", KEY);
        return item;
    }

    private static Map<String, Object> item(String title, String wilaya, String state, String delivery, int price) {
        return map("titre", title, "wileya", wilaya, "etat", state, "livraison", delivery, "prix", price,
                "description", "Taille L", "catagorie", CATEGORY);
    }

    private static Activity list() {
        return start(listeventeachat.class, intent(listeventeachat.class, "categorie", CATEGORY));
    }

    /** A listing of the category stored under key, with its date and album. */
    private void add(String key, Map<String, Object> item, String date) {
        item.put("keyid", key);
        item.put("date", date);
        item.put("likes", 0);
        item.put("albumphoto", Map.of("photo0", photos.get(0)));
        put("Statut/Vente_achat/" + CATEGORY + "/" + key, item);
    }

    @Test
    public void listShowsNewestOfCategoryAndOpensListing() {
        add("-Nlisting0", item("Pull", "Oran", "Neuf", "Oui", 900), ago(2 * 86400_000L));
        add("-Nlisting2", item("Chemise", "Oran", "Neuf", "Oui", 700), ago(5 * 60_000L));
        Map<String, Object> other = item("Table", "Oran", "Neuf", "Oui", 700);
        other.put("catagorie", "Meubles");
        add("-Nlisting3", other, ago(60_000L));
        add("-Nlisting4", item("Jupe", "Oran", "Neuf", "Oui", 700), "hier");

        Activity list = list();
        assertEquals(CATEGORY, text(list, R.id.toolbar_title));
        assertEquals(List.of("Chemise", "Veste en cuir", "Pull"), titles(list, R.id.myGridViewvente));
        assertEquals("5 min", text(cell(list, R.id.myGridViewvente, 0), R.id.time));
        assertEquals("2 jrs", text(cell(list, R.id.myGridViewvente, 2), R.id.time));

        cell(list, R.id.myGridViewvente, 1).findViewById(R.id.ImageView_gridItem).performClick();
        extras(next(list, afficherarticleavendre.class), "categorie", CATEGORY, "keyid", KEY);
    }

    @Test
    public void scrollingToTheBottomLoadsTenMore() {
        for (int i = 10; i < 32; i++) add("-Nlisting" + i, item("Pull " + i, "Oran", "Neuf", "Oui", 900), ago(60_000L));
        Activity list = list();
        List<Object> shown = titles(list, R.id.myGridViewvente);
        assertEquals(20, shown.size());
        assertEquals("Pull 31", shown.get(0));
        scrollDown(list);
        assertEquals(23, titles(list, R.id.myGridViewvente).size());
    }

    @Test
    public void filterKeepsMatchingListings() {
        add("-Nlisting2", item("Wildcard wilaya", "Non spécifié", "Neuf", "Oui", 1000), ago(60_000L));
        add("-Nlisting3", item("Sans livraison", "Oran", "Neuf", "Non", 1200), ago(60_000L));
        add("-Nlisting4", item("Alger", "Alger", "Neuf", "Oui", 1200), ago(60_000L));
        add("-Nlisting5", item("Usé", "Oran", "Usé", "Oui", 1200), ago(60_000L));
        add("-Nlisting6", item("Trop cher", "Oran", "Neuf", "Oui", 1501), ago(60_000L));
        Activity list = list();
        click(list, R.id.imgRighttmenu);

        filter(list, "Oran", "Neuf", "Oui", "1000", "1500");
        assertEquals(List.of("Wildcard wilaya", "Veste en cuir"), titles(list, R.id.myGridViewvente));
        filter(list, "Non spécifié", "Tous", "Tous", "", "1200");
        assertEquals(List.of("Usé", "Alger", "Sans livraison", "Wildcard wilaya"), titles(list, R.id.myGridViewvente));
        filter(list, "Non spécifié", "Tous", "Non", "1200", "");
        assertEquals(List.of("Sans livraison"), titles(list, R.id.myGridViewvente));
    }

    private static void filter(Activity list, String wilaya, String state, String delivery, String min, String max) {
        select(list, R.id.getwilaya, wilaya);
        select(list, R.id.getetat, state);
        select(list, R.id.getlivrf, delivery);
        type(list, R.id.getminprix, min);
        type(list, R.id.getmaxprix, max);
        click(list, R.id.btn_cnfrm);
    }

    private static Activity form() {
        return start(Ajouterventeachat.class, intent(Ajouterventeachat.class, "categorie", CATEGORY));
    }

    @Test
    public void postsListingFromListMenu() throws Exception {
        Activity list = list();
        menu(list, R.id.menu_ajouter);
        Intent opened = next(list, Ajouterventeachat.class);
        assertEquals(CATEGORY, opened.getStringExtra("categorie"));
        Activity form = start(Ajouterventeachat.class, opened);
        assertEquals(CATEGORY, text(form, R.id.titlecat));

        type(form, R.id.titrevente, "Robe");
        type(form, R.id.getprix, "2500");
        type(form, R.id.getdescriptionvente, "Portée une fois");
        select(form, R.id.wilayavente, "Alger");
        select(form, R.id.getetatvente, "Bon état");
        select(form, R.id.getlivraison, "Non");
        pickPictures(form, R.id.getimage, picture("p1.png"), picture("p2.png"));
        click(form, R.id.ajoutervente);
        String mine = "User/" + viewer + "/mes_statut/Vente_achat/" + CATEGORY;
        idle(() -> value(mine) != null);

        String key = (String) ((Map<?, ?>) value(mine)).keySet().iterator().next();
        assertEquals(Map.of("keyid", key), value(mine + "/" + key));
        Map<?, ?> stored = (Map<?, ?>) value("Statut/Vente_achat/" + CATEGORY + "/" + key);
        assertEquals(map("userid", viewer, "titre", "Robe", "wileya", "Alger", "etat", "Bon état", "description", "Portée une fois",
                "date", stored.get("date"), "keyid", key, "catagorie", CATEGORY, "likes", 0L, "prix", 2500L, "livraison", "Non",
                "albumphoto", stored.get("albumphoto")), stored);
        assertTrue(((String) stored.get("date")).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        Map<?, ?> album = (Map<?, ?>) stored.get("albumphoto");
        assertEquals(Set.of("photo0", "photo1"), album.keySet());
        assertTrue(inStorage((String) album.get("photo0")) && inStorage((String) album.get("photo1")));
        next(form, VenteAchat.class);
    }

    @Test
    public void formChecksEachFieldInOrder() {
        Activity form = form();
        click(form, R.id.ajoutervente);
        assertEquals("Entrez le titre", error(form, R.id.titrevente));
        type(form, R.id.titrevente, "Robe");
        click(form, R.id.ajoutervente);
        assertEquals("Entrez le prix", error(form, R.id.getprix));
        type(form, R.id.getprix, "2500");
        click(form, R.id.ajoutervente);
        assertEquals("Entrez la description", error(form, R.id.getdescriptionvente));
        type(form, R.id.getdescriptionvente, "Portée une fois");
        click(form, R.id.ajoutervente);
        assertEquals("Ajoutez au moins une photo", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of(KEY), ((Map<?, ?>) value("Statut/Vente_achat/" + CATEGORY)).keySet());
        assertNull(value("User/" + viewer + "/mes_statut"));

        menu(form, R.id.menu_retour);
        next(form, VenteAchat.class);
    }

    @Test
    public void showsStoredFields() {
        shows(open(), R.id.toolbar_title, CATEGORY, R.id.titreVNT, "Veste en cuir", R.id.descriptionVNT, "Taille L",
                R.id.putetatVNT, "Neuf", R.id.putwileyaVNT, "Oran", R.id.putlivraison, "Oui", R.id.putprix, "1500 DA ",
                R.id.time, "3 min", R.id.name, "Ali");
    }
}

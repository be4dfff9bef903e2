package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.Welbetix.welbetix.activities.AfficherElectoMen;
import com.Welbetix.welbetix.activities.AjouterElectoMenage;
import com.Welbetix.welbetix.activities.ListeElectroMen;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Appliances: J43 list, J44 filter, J45 post, J46 show, and the post actions on AfficherElectoMen. */
public class AppliancesTest extends SaleDetailTest {
    private static final String NODE = "Electromenage";

    public AppliancesTest() {
        super(NODE, AfficherElectoMen.class, R.id.imgpc, R.id.imgutilisateur, R.id.imagecurrent, R.id.jaimeclick, "keyid", KEY);
    }

    @Override
    protected Map<String, Object> fields() {
        return item("Frigo", "Oran", "Neuf", "Samsung", "Oui", 50000);
    }

    private static Map<String, Object> item(String title, String wilaya, String state, String brand, String delivery, int price) {
        return map("titre", title, "wileya", wilaya, "etat", state, "marque", brand, "livraison", delivery, "prix", price,
                "descrp", "No frost");
    }

    private void add(String key, Map<String, Object> item, String date) {
        item.put("userid", owner);
        item.put("date", date);
        item.put("likes", 0);
        item.put("albumphoto", Map.of("photo0", photos.get(0)));
        put("Statut/Vente_achat/" + NODE + "/" + key, item);
    }

    @Test
    public void listShowsNewestAndOpensListing() {
        add("-Nlisting0", item("Four", "Oran", "Neuf", "Condor", "Oui", 9000), ago(4 * 60_000L));
        add("-Nlisting2", item("Lave-linge", "Oran", "Neuf", "LG", "Oui", 40000), ago(60_000L));
        add("-Nlisting3", item("Sans date", "Oran", "Neuf", "LG", "Oui", 40000), "hier");

        Activity list = start(ListeElectroMen.class);
        assertEquals(List.of("Lave-linge", "Frigo", "Four"), titles(list, R.id.myGridViewelec));
        assertEquals("1 min", text(cell(list, R.id.myGridViewelec, 0), R.id.time));

        cell(list, R.id.myGridViewelec, 1).findViewById(R.id.ImageView_gridItem).performClick();
        assertEquals(KEY, next(list, AfficherElectoMen.class).getStringExtra("keyid"));
    }

    @Test
    public void scrollingToTheBottomLoadsTenMore() {
        for (int i = 10; i < 32; i++) add("-Nlisting" + i, item("Four " + i, "Oran", "Neuf", "LG", "Oui", 900), ago(60_000L));
        Activity list = start(ListeElectroMen.class);
        List<Object> shown = titles(list, R.id.myGridViewelec);
        assertEquals(20, shown.size());
        assertEquals("Four 31", shown.get(0));
        scrollDown(list);
        assertEquals(23, titles(list, R.id.myGridViewelec).size());
    }

    @Test
    public void filterKeepsMatchingListings() {
        add("-Nlisting2", item("Wildcard wilaya", "Non spécifié", "Neuf", "Samsung", "Oui", 40000), ago(60_000L));
        add("-Nlisting3", item("Sans livraison", "Oran", "Neuf", "Samsung", "Non", 45000), ago(60_000L));
        add("-Nlisting4", item("Alger", "Alger", "Neuf", "Samsung", "Oui", 45000), ago(60_000L));
        add("-Nlisting5", item("Usé", "Oran", "Usé", "Samsung", "Oui", 45000), ago(60_000L));
        add("-Nlisting6", item("LG", "Oran", "Neuf", "LG", "Oui", 45000), ago(60_000L));
        add("-Nlisting7", item("Trop cher", "Oran", "Neuf", "Samsung", "Oui", 50001), ago(60_000L));
        Activity list = start(ListeElectroMen.class);
        click(list, R.id.imgRighttmenup);

        filter(list, "Oran", "Neuf", "Samsung", "Oui", "40000", "50000");
        assertEquals(List.of("Wildcard wilaya", "Frigo"), titles(list, R.id.myGridViewelec));
        filter(list, "Non spécifié", "Tous", "Tous", "Tous", "", "45000");
        assertEquals(List.of("LG", "Usé", "Alger", "Sans livraison", "Wildcard wilaya"), titles(list, R.id.myGridViewelec));
        filter(list, "Non spécifié", "Tous", "Tous", "Non", "45000", "");
        assertEquals(List.of("Sans livraison"), titles(list, R.id.myGridViewelec));
    }

    private static void filter(Activity list, String wilaya, String state, String brand, String delivery, String min, String max) {
        select(list, R.id.getwilaya, wilaya);
        select(list, R.id.getetat, state);
        select(list, R.id.getmarquemng, brand);
        select(list, R.id.getlivrf, delivery);
        type(list, R.id.getminprix, min);
        type(list, R.id.getmaxprix, max);
        click(list, R.id.btn_cnfrm);
    }

    @Test
    public void postsListingFromListMenu() throws Exception {
        Activity list = start(ListeElectroMen.class);
        menu(list, R.id.menu_ajouter);
        Activity form = start(AjouterElectoMenage.class, next(list, AjouterElectoMenage.class));

        type(form, R.id.gettitre, "Climatiseur");
        type(form, R.id.getprix, "60000");
        type(form, R.id.getdescription, "12000 BTU");
        select(form, R.id.getwilaya, "Alger");
        select(form, R.id.getetat, "Bon état");
        select(form, R.id.getmarque, "Condor");
        select(form, R.id.getlivraison, "Non");
        pickPictures(form, R.id.getimage, picture("e1.png"), picture("e2.png"));
        click(form, R.id.Ajouterelc);
        String mine = "User/" + viewer + "/mes_statut/Vente_achat/" + NODE;
        idle(() -> value(mine) != null);

        String key = (String) ((Map<?, ?>) value(mine)).keySet().iterator().next();
        assertEquals(Map.of("keyid", key), value(mine + "/" + key));
        Map<?, ?> stored = (Map<?, ?>) value("Statut/Vente_achat/" + NODE + "/" + key);
        assertEquals(map("userid", viewer, "titre", "Climatiseur", "wileya", "Alger", "etat", "Bon état", "marque", "Condor",
                "descrp", "12000 BTU", "date", stored.get("date"), "prix", 60000L, "likes", 0L, "livraison", "Non",
                "albumphoto", stored.get("albumphoto")), stored);
        Map<?, ?> album = (Map<?, ?>) stored.get("albumphoto");
        assertEquals(Set.of("photo0", "photo1"), album.keySet());
        String photo = (String) album.get("photo1");
        assertTrue(Uri.parse(photo).getPath().contains("/Statut/Venteachat_image/Electromenage/e") && inStorage(photo));
        next(form, ListeElectroMen.class);
    }

    @Test
    public void formChecksEachFieldInOrder() {
        Activity form = start(AjouterElectoMenage.class);
        click(form, R.id.Ajouterelc);
        assertEquals("Entrez le titre", error(form, R.id.gettitre));
        type(form, R.id.gettitre, "Climatiseur");
        click(form, R.id.Ajouterelc);
        assertEquals("Entrez le prix", error(form, R.id.getprix));
        type(form, R.id.getprix, "60000");
        click(form, R.id.Ajouterelc);
        assertEquals("Entrez la description", error(form, R.id.getdescription));
        type(form, R.id.getdescription, "12000 BTU");
        click(form, R.id.Ajouterelc);
        assertEquals("Ajoutez au moins une photo", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of(KEY), ((Map<?, ?>) value("Statut/Vente_achat/" + NODE)).keySet());
        assertNull(value("User/" + viewer + "/mes_statut"));

        menu(form, R.id.menu_retour);
        next(form, ListeElectroMen.class);
    }

    @Test
    public void showsStoredFields() {
        shows(open(), R.id.toolbar_title, "Électroménager", R.id.titrepc, "Frigo", R.id.putdescrip, "No frost",
                R.id.putetat, "Neuf", R.id.putwileya, "Oran", R.id.putmarque, "Samsung", R.id.putlivraison, "Oui",
                R.id.putprix, "50000 DA ", R.id.time, "3 min", R.id.name, "Ali");
    }
}

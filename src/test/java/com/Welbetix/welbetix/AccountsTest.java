package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.Welbetix.welbetix.activities.Netflix;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Game accounts: J24 list, J25 post, J26 show, and the post actions on Afficher_compte_N_P. */
public class AccountsTest extends SaleDetailTest {
    private static final String TYPE = "Comptes Netflix";

    public AccountsTest() {
        super(TYPE, Afficher_compte_N_P.class, R.id.img, R.id.imgutilisateur, R.id.currentuserimage, R.id.jaimeclicksrv,
                "keyid", KEY, "account_type", TYPE);
    }

    @Override
    protected Map<String, Object> fields() {
        return map("titre", "Netflix 4K", "wilaya", "Oran", "descrp", "Un an", "mode_paiement", " CCP  Flexy ",
                "prix", "900", "keyId", KEY);
    }

    private static Activity list() {
        return start(Netflix.class, intent(Netflix.class, "account_type", TYPE));
    }

    private void add(String key, String title, String date) {
        put("Statut/Vente_achat/" + TYPE + "/" + key, map("titre", title, "keyId", key, "date", date, "likes", 0,
                "albumphoto", Map.of("photo0", photos.get(0))));
    }

    @Test
    public void listShowsNewestAndOpensAccount() {
        add("-Nlisting0", "Netflix HD", ago(4 * 60_000L));
        add("-Nlisting2", "Netflix famille", ago(60_000L));
        add("-Nlisting3", "Sans date", "hier");

        Activity list = list();
        assertEquals(TYPE, text(list, R.id.toolbar_title));
        assertEquals(List.of("Netflix famille", "Netflix 4K", "Netflix HD"), titles(list, R.id.mygrid));
        assertEquals("1 min", text(cell(list, R.id.mygrid, 0), R.id.time));

        cell(list, R.id.mygrid, 1).findViewById(R.id.ImageView_gridItem).performClick();
        extras(next(list, Afficher_compte_N_P.class), "keyid", KEY, "account_type", TYPE);
    }

    @Test
    public void scrollingToTheBottomLoadsTenMore() {
        for (int i = 10; i < 32; i++) add("-Nlisting" + i, "Compte " + i, ago(60_000L));
        Activity list = list();
        List<Object> shown = titles(list, R.id.mygrid);
        assertEquals(20, shown.size());
        assertEquals("Compte 31", shown.get(0));
        scrollDown(list);
        assertEquals(23, titles(list, R.id.mygrid).size());
    }

    @Test
    public void postsAccountFromListMenu() throws Exception {
        Activity list = list();
        menu(list, R.id.menu_ajouter);
        Intent opened = next(list, AjouterNetflix.class);
        assertEquals(TYPE, opened.getStringExtra("account_type"));
        Activity form = start(AjouterNetflix.class, opened);
        assertEquals(TYPE, text(form, R.id.toolbar_title1));

        type(form, R.id.titre, "Netflix 1 mois");
        type(form, R.id.getprix, "300");
        type(form, R.id.getdescription, "Écran unique");
        select(form, R.id.getwilaya, "Alger");
        ((CheckBox) form.findViewById(R.id.ccp)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.mainamain)).setChecked(true);
        pickPictures(form, R.id.getimage2, picture("n1.png"));
        click(form, R.id.ajouter);
        String mine = "User/" + viewer + "/mes_statut/Vente_achat/" + TYPE;
        idle(() -> value(mine) != null);

        String key = (String) ((Map<?, ?>) value(mine)).keySet().iterator().next();
        assertEquals(Map.of("keyid", key), value(mine + "/" + key));
        Map<?, ?> stored = (Map<?, ?>) value("Statut/Vente_achat/" + TYPE + "/" + key);
        assertEquals(map("userid", viewer, "titre", "Netflix 1 mois", "wilaya", "Alger", "descrp", "Écran unique",
                "mode_paiement", " CCP  Main à main  ", "prix", "300", "date", stored.get("date"), "keyId", key, "likes", 0L,
                "albumphoto", stored.get("albumphoto")), stored);
        String photo = (String) ((Map<?, ?>) stored.get("albumphoto")).get("photo0");
        assertTrue(android.net.Uri.parse(photo).getPath().endsWith("/Statut/Vente_achat/" + TYPE + "/n1.png") && inStorage(photo));
        next(form, VenteAchat.class);
    }

    @Test
    public void formChecksEachFieldInOrder() {
        Activity form = start(AjouterNetflix.class, intent(AjouterNetflix.class, "account_type", TYPE));
        click(form, R.id.ajouter);
        assertEquals("Entrez le titre", error(form, R.id.titre));
        type(form, R.id.titre, "Netflix 1 mois");
        click(form, R.id.ajouter);
        assertEquals("Entrez le prix", error(form, R.id.getprix));
        type(form, R.id.getprix, "300");
        click(form, R.id.ajouter);
        assertEquals("Choisir le mode de paiement", ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.visacard)).setChecked(true);
        click(form, R.id.ajouter);
        assertEquals("Entrez la description", error(form, R.id.getdescription));
        type(form, R.id.getdescription, "Écran unique");
        click(form, R.id.ajouter);
        assertEquals("Ajoutez au moins une photo", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of(KEY), ((Map<?, ?>) value("Statut/Vente_achat/" + TYPE)).keySet());
        assertNull(value("User/" + viewer + "/mes_statut"));

        menu(form, R.id.menu_retour);
        next(form, VenteAchat.class);
    }

    @Test
    public void failedUploadShowsErrorAndRetryKeepsPaymentModes() throws Exception {
        Activity form = start(AjouterNetflix.class, intent(AjouterNetflix.class, "account_type", TYPE));
        type(form, R.id.titre, "Netflix 1 mois");
        type(form, R.id.getprix, "300");
        type(form, R.id.getdescription, "Écran unique");
        ((CheckBox) form.findViewById(R.id.ccp)).setChecked(true);
        pickPictures(form, R.id.getimage, Uri.fromFile(new File(form.getCacheDir(), "absent.png")));
        click(form, R.id.ajouter);
        idle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed "));
        String mine = "User/" + viewer + "/mes_statut";
        assertNull(value(mine));

        pickPictures(form, R.id.getimage, picture("n1.png"));
        click(form, R.id.ajouter);
        idle(() -> value(mine) != null);
        String key = (String) ((Map<?, ?>) value(mine + "/Vente_achat/" + TYPE)).keySet().iterator().next();
        assertEquals(2, ((Map<?, ?>) value("Statut/Vente_achat/" + TYPE)).size());
        assertEquals(" CCP ", value("Statut/Vente_achat/" + TYPE + "/" + key + "/mode_paiement"));
        next(form, VenteAchat.class);
    }

    @Test
    public void showsStoredFields() {
        shows(open(), R.id.titre, "Netflix 4K", R.id.descrp, "Un an", R.id.putwileya, "Oran",
                R.id.putpaiement, " CCP  Flexy ", R.id.putprix, "900", R.id.time, "3 min", R.id.name, "Ali");
    }
}

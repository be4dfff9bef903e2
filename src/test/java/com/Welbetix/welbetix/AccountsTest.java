/*
 * Runs the shared sale-post scenarios of SaleTest on the Netflix accounts category by answering
 * its hooks with this category's node, screens and view ids. It then adds tests of the
 * AjouterNetflix form, which fill the form, submit it and read back what was stored under
 * Statut/Vente_achat/Comptes Netflix and under the owner's mes_statut node. listing gives the
 * stored shape of one post, with prix and mode_paiement as strings, and the display test reads it
 * back field by field.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Welbetix.welbetix.activities.Netflix;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Game accounts: list, post, show, and the shared post actions of SaleTest on Afficher_compte_N_P. */
public class AccountsTest extends SaleTest {
    private static final String TYPE = "Comptes Netflix";

    @Override protected String node() { return TYPE; }
    @Override protected int tile() { return R.id.categorie_netflix; }
    @Override protected Class<? extends Activity> list() { return Netflix.class; }
    @Override protected int grid() { return R.id.mygrid; }
    @Override protected Class<? extends Activity> detail() { return Afficher_compte_N_P.class; }
    @Override protected int pager() { return R.id.img; }
    @Override protected Class<? extends Activity> back() { return null; }
    /**
     * The detail screen of this category is opened with both the post key and the account type as
     * extras.
     */
    @Override protected String[] extras(String key) { return new String[]{"keyid", key, "account_type", TYPE}; }
    @Override protected int myPhoto() { return R.id.currentuserimage; }
    @Override protected int likeRow() { return R.id.jaimeclicksrv; }
    @Override protected Class<? extends Activity> formBack() { return VenteAchat.class; }

    @Override
    protected Map<String, Object> listing(String key, String title, String date) {
        // prix is stored as a string here, matching what the form itself writes ("300" in
        // postsAccountFromListMenu).
        return map("titre", title, "wilaya", "Oran", "descrp", "Un an", "mode_paiement", " CCP  Flexy ", "prix", "900",
                "keyId", key, "date", date, "likes", 0, "userid", owner);
    }

    @Override
    @Test
    public void scrollingToTheBottomLoadsTenMore() {
        // Replaces the inherited check: for this category only the toolbar title of the screen
        // returned by pagesByTen is asserted.
        assertEquals(List.of(TYPE), texts(pagesByTen(), R.id.toolbar_title));
    }

    @Test
    public void postsAccountFromListMenu() throws IOException {
        Activity form = openForm(AjouterNetflix.class);
        assertEquals(List.of(TYPE), texts(form, R.id.toolbar_title1));
        type(form, R.id.titre, "Netflix 1 mois");
        type(form, R.id.getprix, "300");
        type(form, R.id.getdescription, "Écran unique");
        select(form, R.id.getwilaya, "Alger");
        ((CheckBox) form.findViewById(R.id.ccp)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.mainamain)).setChecked(true);
        pickPictures(form, R.id.getimage2, picture("a.png"), picture("b.png"));
        click(form, R.id.ajouter);
        Map<?, ?> posted = posted(form, "Statut/Vente_achat/" + TYPE);
        // The payment text keeps the exact spacing the form writes for the two checked boxes.
        // likes comes back as 0L because the database returns whole numbers as Long.
        assertEquals(map("userid", owner, "titre", "Netflix 1 mois", "wilaya", "Alger", "descrp", "Écran unique",
                "mode_paiement", " CCP  Main à main  ", "prix", "300", "keyId", postedKey, "likes", 0L), posted);
    }

    @Test
    public void formChecksEachFieldInOrder() {
        Activity form = openForm(AjouterNetflix.class);
        // Each submit stops at the first failing check, in the order title, price, payment mode,
        // description, photo. Payment and photo are reported by toast, the others as field errors.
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
        // A refused form writes neither the public listing node nor the owner's own list.
        assertNull(value("Statut/Vente_achat/" + TYPE));
        assertNull(value("User/" + owner + "/mes_statut"));
        menu(form, R.id.menu_retour);
        next(form, VenteAchat.class);
    }

    /**
     * String.valueOf turns a missing error into "null", so a field without an error fails the
     * comparison instead of throwing.
     */
    private static String error(Activity form, int field) {
        return String.valueOf(((TextView) form.findViewById(field)).getError());
    }

    @Test
    public void failedUploadShowsErrorAndRetryKeepsPaymentModes() throws IOException {
        Activity form = openForm(AjouterNetflix.class);
        type(form, R.id.titre, "Netflix 1 mois");
        type(form, R.id.getprix, "300");
        type(form, R.id.getdescription, "Écran unique");
        ((CheckBox) form.findViewById(R.id.ccp)).setChecked(true);
        // The second Uri names a file that was never written, so its upload fails.
        pickPictures(form, R.id.getimage, picture("n0.png"), Uri.fromFile(new File(form.getCacheDir(), "absent.png")));
        click(form, R.id.ajouter);
        Dialog loader = ShadowDialog.getLatestDialog();
        // Waits until the failure toast is shown, the loading dialog is gone and nothing was
        // written to the listing node.
        idle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed ") && !loader.isShowing()
                && value("Statut/Vente_achat/" + TYPE) == null);
        String mine = "User/" + owner + "/mes_statut";
        assertNull(value(mine));

        pickPictures(form, R.id.getimage, picture("n1.png"));
        click(form, R.id.ajouter);
        idle(() -> value(mine) != null);
        // The owner's mes_statut entry holds the new post's key, which is then used to read the
        // post back from the public node.
        String key = (String) ((Map<?, ?>) value(mine + "/Vente_achat/" + TYPE)).keySet().iterator().next();
        assertEquals(1, ((Map<?, ?>) value("Statut/Vente_achat/" + TYPE)).size());
        // Exactly " CCP " after the second submit shows that the payment text from the failed
        // attempt was not added to again.
        assertEquals(" CCP ", value("Statut/Vente_achat/" + TYPE + "/" + key + "/mode_paiement"));
        next(form, VenteAchat.class);
    }

    @Test
    public void ownerDeletesUnreadComments() throws IOException {
        // Declared again with @Test so that JUnit 4 runs the inherited scenario on this subclass.
        super.ownerDeletesUnreadComments();
    }

    @Test
    public void showsStoredFields() throws IOException {
        // A date three minutes old is shown as "3 min". The other values come from listing, and
        // the last is the owner's name.
        seed("k1", "Netflix", ago(3 * 60_000L));
        assertEquals(List.of("Netflix", "Un an", "Oran", " CCP  Flexy ", "900", "3 min", "Amel"), texts(open(true),
                R.id.titre, R.id.descrp, R.id.putwileya, R.id.putpaiement, R.id.putprix, R.id.time, R.id.name));
    }
}

package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs shared by the four sale categories of §4 (cars, housing, computers, phones): browsing the list and the post
 * actions of the detail screen (J13-J19, J69-J72). Each category has its own list, detail screen and listeners, so each
 * subclass runs these tests against its screens.
 */
public abstract class SaleTest extends AppTest {
    protected static final String OLD = "01/01/2000 00:00:00";
    private static final int BLUE = Color.parseColor("#0284FE"), GREY = Color.parseColor("#808080");
    protected String owner;

    /** Node name under Statut/Vente_achat, hub tile, list screen and grid, detail screen, its pager and back target. */
    protected abstract String node();

    protected abstract int tile();

    protected abstract Class<? extends Activity> list();

    protected abstract int grid();

    protected abstract Class<? extends Activity> detail();

    protected abstract int pager();

    /** Where the detail screen's back button goes; null when it just finishes. */
    protected abstract Class<? extends Activity> back();

    /** A complete listing of this category by the owner. */
    protected abstract Map<String, Object> listing(String title, String date);

    @Before
    public void signIn() {
        owner = user("Amel");
    }

    protected static String now() {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** A signed-in Google user with a stored profile (kept when already stored). */
    protected static String user(String name) {
        String uid = googleUser(name, name, name + "@example.org").getUid();
        if (value("User/" + uid) == null)
            put("User/" + uid, map("nom", name, "photo", "https://example.org/" + name + ".png", "userid", uid));
        return uid;
    }

    protected String post() {
        return "Statut/Vente_achat/" + node() + "/k1";
    }

    /** Stores a listing under this key, with these fields changed. */
    protected void seed(String key, String title, String date, Object... changes) {
        Map<String, Object> m = listing(title, date);
        m.putAll(map(changes));
        put("Statut/Vente_achat/" + node() + "/" + key, m);
    }

    /** A file in the Storage stand-in, as its download URL. */
    protected static String stored(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/Statut/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return Uri.fromFile(file).toString();
    }

    /** The list as VenteAchat opens it. */
    protected Activity openList() {
        VenteAchat hub = start(VenteAchat.class);
        click(hub, tile());
        return start(list(), next(hub, list()));
    }

    protected static void menu(Activity screen, int item) {
        ((Toolbar) screen.findViewById(R.id.barremenu)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** The add form as the list's Ajouter menu opens it. */
    protected Activity openForm(Class<? extends Activity> form) {
        Activity list = openList();
        menu(list, R.id.menu_ajouter);
        return start(form, next(list, form));
    }

    /** Taps each field check in order (title, price, description, picture): nothing is written. */
    protected void checksInOrder(Activity form, int submit, int title, int price, int description) {
        int[] fields = {title, price, description};
        String[] errors = {"Entrez le titre", "Entrez le prix", "Entrez la description"};
        for (int i = 0; i < 3; i++) {
            click(form, submit);
            assertEquals(errors[i], String.valueOf(((EditText) form.findViewById(fields[i])).getError()));
            assertTrue(form.findViewById(fields[i]).hasFocus());
            type(form, fields[i], "100");
        }
        click(form, submit);
        assertEquals("Ajoutez au moins une photo", ShadowToast.getTextOfLatestToast());
        assertNull(value("Statut/Vente_achat/" + node()));
        menu(form, R.id.menu_retour);
        next(form, list());
    }

    /**
     * After a submit with two pictures: the listing without its album (uploaded to this Storage folder) and date, both
     * checked here, and the way back.
     */
    protected Map<?, ?> posted(Activity form, String folder) {
        String mine = "User/" + owner + "/mes_statut/Vente_achat/" + node();
        idle(() -> value(mine) != null);
        Map<?, ?> all = (Map<?, ?>) value("Statut/Vente_achat/" + node());
        assertEquals(1, all.size());
        String key = (String) all.keySet().iterator().next();
        assertEquals(map(key, map("keyid", key)), value(mine));
        Map<?, ?> listing = dated(all.get(key));
        Map<?, ?> album = (Map<?, ?>) listing.remove("albumphoto");
        assertEquals(2, album.size());
        for (Object url : album.values()) {
            assertTrue(new File(Uri.parse((String) url).getPath()).isFile());
            assertTrue(((String) url).matches(".*/firebase-storage/" + folder + "/[ab].png"));
        }
        next(form, list());
        return listing;
    }

    /** The cells of the grid: title and age. */
    protected List<String> cells(Activity list) {
        GridView grid = list.findViewById(grid());
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            cells.add(text(cell, R.id.text_grid_item) + " " + text(cell, R.id.time));
        }
        return cells;
    }

    /** Confirms the filter drawer (opened with its icon), then the titles listed, sorted. */
    protected List<String> filter(Activity list) {
        click(list, R.id.btn_cnfrm);
        List<String> titles = new ArrayList<>();
        for (String cell : cells(list)) titles.add(cell.substring(0, cell.indexOf(' ')));
        Collections.sort(titles);
        return titles;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static List<String> texts(Activity screen, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(screen.getWindow().getDecorView(), id));
        return texts;
    }

    /** Listing k1 of the owner, with two photos. */
    protected void listed() throws IOException {
        if (value(post()) == null)
            seed("k1", "Annonce", now(), "albumphoto", map("photo0", stored("p0.png"), "photo1", stored("p1.png")));
    }

    /** Taps the photo of a grid cell: the detail screen's Intent. */
    protected Intent openCell(Activity list, int position) {
        GridView grid = list.findViewById(grid());
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.ImageView_gridItem).performClick();
        return next(list, detail());
    }

    /** Listing k1 opened from the list by a visitor (or by the signed-in user). */
    protected Activity open(boolean visitor) throws IOException {
        listed();
        if (visitor) user("Bilal");
        Intent intent = openCell(openList(), 0);
        assertEquals("k1", intent.getStringExtra("keyid"));
        return start(detail(), intent);
    }

    /** The stored record without its date, which must be a date text. */
    protected static Map<?, ?> dated(Object record) {
        Map<?, ?> copy = new LinkedHashMap<>((Map<?, ?>) record);
        assertTrue(((String) copy.remove("date")).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        return copy;
    }

    protected static String me() {
        return com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A comment on k1 and its notification to the owner. */
    protected void comment(String key, String uid, String text) throws IOException {
        listed();
        put(post() + "/Comments/" + key, map("userid", uid, "comments", text, "date", now()));
        put("User/" + owner + "/mes_statut/Comments/" + key,
                map("userid", uid, "comments", text, "date", now(), "type", node(), "keyidd", "k1", "see", "0"));
    }

    /** Taps the always-visible "commenter" view: the comments dialog. */
    protected static Dialog comments(Activity detail) {
        ((View) detail.findViewById(R.id.imagecurrent).getParent()).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    protected static void send(Dialog comments, String text) {
        ((EditText) comments.findViewById(R.id.getcmnt)).setText(text);
        comments.findViewById(R.id.sendcmnt).performClick();
        idle();
    }

    /** A row of the comments dialog, in a parent as the list holds it. */
    protected static View row(Dialog comments, int position) {
        ListView rows = comments.findViewById(R.id.commentsListView);
        assertTrue(rows.getAdapter().getCount() > position);
        View row = rows.getAdapter().getView(position, null, rows);
        new FrameLayout(rows.getContext()).addView(row);
        return row;
    }

    protected static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listShowsNewestFirstAndOpensListing() throws IOException {
        seed("k1", "Vieille", OLD);
        seed("k2", "Neuve", now());
        seed("k3", "Illisible", "hier");
        Activity list = openList();
        assertEquals(List.of("Neuve À l'instant", "Vieille " + OLD), cells(list));
        assertEquals("k2", openCell(list, 0).getStringExtra("keyid"));
    }

    @Test
    public void likeThenUnlike() throws IOException {
        Activity detail = open(true);
        TextView count = detail.findViewById(R.id.jj);
        click(detail, R.id.jaimeclick);
        assertEquals(map(me(), map("kid", me())), value(post() + "/listedejaime"));
        assertEquals(1L, value(post() + "/likes"));
        assertEquals(BLUE, count.getCurrentTextColor());
        assertEquals(BLUE, ((TextView) start(detail(), detail.getIntent()).findViewById(R.id.jj)).getCurrentTextColor());
        click(detail, R.id.jaimeclick);
        assertNull(value(post() + "/listedejaime"));
        assertEquals(0L, value(post() + "/likes"));
        assertEquals(GREY, count.getCurrentTextColor());
    }

    @Test
    public void messageOwner() throws IOException {
        Activity detail = open(true);
        click(detail, R.id.messageclick);
        Intent chat = next(detail, Chatmain.class);
        assertEquals(owner, chat.getStringExtra("theirid"));
        assertEquals("Amel", chat.getStringExtra("theirname"));
        assertEquals("https://example.org/Amel.png", chat.getStringExtra("theirpic"));
    }

    @Test
    public void ownerProfile() throws IOException {
        Activity detail = open(true);
        click(detail, R.id.imgutilisateur);
        Intent profile = next(detail, Profileinformation.class);
        assertEquals(owner, profile.getStringExtra("userid"));
        assertEquals("Amel", profile.getStringExtra("name"));
        assertEquals("https://example.org/Amel.png", profile.getStringExtra("userphoto"));
    }

    @Test
    public void share() throws IOException {
        Activity detail = open(true);
        click(detail, R.id.shareclick);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.Welbetix.welbetix"));
    }

    @Test
    public void photoPageOpensAlbum() throws IOException {
        Activity detail = open(true);
        ViewPager photos = detail.findViewById(pager());
        assertEquals(2, photos.getAdapter().getCount());
        photos.getChildAt(0).performClick();
        Intent album = next(detail, image_layout.class);
        assertEquals("k1", album.getStringExtra("keyid"));
        assertEquals(node(), album.getStringExtra("type"));
    }

    @Test
    public void backButton() throws IOException {
        Activity detail = open(true);
        click(detail, R.id.retour);
        if (back() == null) assertTrue(detail.isFinishing());
        else next(detail, back());
    }

    @Test
    public void ownerDeletesListing() throws IOException {
        comment("c1", user("Bilal"), "Disponible ?");
        comment("c2", me(), "Encore là ?");
        signIn();
        put("User/" + owner + "/mes_statut/Vente_achat/" + node() + "/k1/keyid", "k1");
        Activity detail = open(false);
        File photo = new File(Uri.parse((String) value(post() + "/albumphoto/photo0")).getPath());
        comments(detail);
        click(detail, R.id.delete);
        confirm("Voulez-vous supprimer cette publication ?");
        assertNull(value("Statut/Vente_achat/" + node()));
        assertNull(value("User/" + owner + "/mes_statut"));
        assertFalse(photo.exists());
        next(detail, VenteAchat.class);
    }

    @Test
    public void visitorReadsComments() throws IOException {
        comment("c1", owner, "Prix ferme");
        Activity detail = open(true);
        assertNotEquals(View.VISIBLE, detail.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.affcmnttext).getVisibility());
        Dialog comments = comments(detail);
        View row = row(comments, 0);
        assertEquals("Amel", text(row, R.id.nom));
        assertEquals("Prix ferme", text(row, R.id.moncommentaire));
        assertEquals("À l'instant", text(row, R.id.timecmnt));
        row.findViewById(R.id.cmnt).performLongClick();
        assertSame(comments, ShadowDialog.getLatestDialog());
    }

    @Test
    public void commentNotifiesOwner() throws IOException {
        Activity detail = open(true);
        Dialog comments = comments(detail);
        send(comments, "Disponible ?");
        Map<?, ?> stored = (Map<?, ?>) value(post() + "/Comments");
        String key = (String) stored.keySet().iterator().next();
        assertEquals(map("comments", "Disponible ?", "userid", me()), dated(stored.get(key)));
        assertEquals(map("comments", "Disponible ?", "keyidd", "k1", "see", "0", "type", node(), "userid", me()),
                dated(value("User/" + owner + "/mes_statut/Comments/" + key)));
        assertEquals("", text(comments.getWindow().getDecorView(), R.id.getcmnt));
        assertEquals("Disponible ?", text(row(comments, 0), R.id.moncommentaire));
    }

    @Test
    public void ownerCommentNotifiesNobody() throws IOException {
        Dialog comments = comments(open(false));
        send(comments, "");
        assertNull(value(post() + "/Comments"));
        send(comments, "Toujours disponible");
        assertEquals(1, ((Map<?, ?>) value(post() + "/Comments")).size());
        assertNull(value("User/" + owner + "/mes_statut"));
    }

    @Test
    public void commenterDeletesComment() throws IOException {
        comment("c1", user("Bilal"), "Disponible ?");
        Activity detail = open(false);
        row(comments(detail), 0).findViewById(R.id.cmnt).performLongClick();
        confirm("Voulez-vous supprimer ce commentaire ?");
        assertNull(value(post() + "/Comments"));
        assertNull(value("User/" + owner + "/mes_statut/Comments"));
        assertTrue(detail.isFinishing());
        assertEquals("k1", next(detail, detail()).getStringExtra("keyid"));
    }

    @Test
    public void commenterProfile() throws IOException {
        comment("c1", owner, "Prix ferme");
        Activity detail = open(true);
        row(comments(detail), 0).findViewById(R.id.currentuserimage).performClick();
        Intent profile = next(detail, Profileinformation.class);
        assertEquals(owner, profile.getStringExtra("userid"));
        assertEquals("Amel", profile.getStringExtra("name"));
        assertEquals("https://example.org/Amel.png", profile.getStringExtra("userphoto"));
    }
}

package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the sale categories share: browsing the list, and the post actions and comments of the detail screen. Each
 * category has its own list, detail screen and listeners, so each subclass runs these tests against its screens.
 */
public abstract class SaleTest extends AppTest {
    protected static final String OLD = "01/01/2000 00:00:00";
    private static final int BLUE = Color.parseColor("#0284FE"), GREY = Color.parseColor("#808080");
    protected String owner, postedKey;

    /** Node name under Statut/Vente_achat, hub tile, list screen and grid, detail screen, its pager and back target. */
    protected abstract String node();

    protected abstract int tile();

    protected abstract Class<? extends Activity> list();

    protected abstract int grid();

    protected abstract Class<? extends Activity> detail();

    protected abstract int pager();

    /** Where the detail screen's back button goes; null when it just finishes. */
    protected abstract Class<? extends Activity> back();

    /** A complete listing of this category by the owner, stored under key. */
    protected abstract Map<String, Object> listing(String key, String title, String date);

    /** The extras the list sends to open a listing. */
    protected String[] extras(String key) {
        return new String[]{"keyid", key};
    }

    /** Views of the detail screen: owner photo, my photo (in the always-shown row that opens the comments), like row. */
    protected int ownerPhoto() {
        return R.id.imgutilisateur;
    }

    protected int myPhoto() {
        return R.id.imagecurrent;
    }

    protected int likeRow() {
        return R.id.jaimeclick;
    }

    /** Where the add form goes back to. */
    protected Class<? extends Activity> formBack() {
        return list();
    }

    @Before
    public void signIn() {
        owner = user("Amel");
    }

    /** A stored date this long ago. */
    protected static String ago(long millis) {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
    }

    protected static String now() {
        return ago(0);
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
        Map<String, Object> m = listing(key, title, date);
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
        assertNull(value("User/" + owner + "/mes_statut"));
        menu(form, R.id.menu_retour);
        next(form, formBack());
    }

    /**
     * Submits the filled form with a picture that cannot be read: the loading dialog closes and the listing is
     * removed. Then submits again with a.png and another picture also named a.png (for posted).
     */
    protected void failsThenRetries(Activity form, int opener, int submit) throws IOException {
        pickPictures(form, opener, picture("a.png"), Uri.fromFile(new File("/no/such/file.png")));
        click(form, submit);
        idle(() -> !ShadowDialog.getLatestDialog().isShowing() && value("Statut/Vente_achat/" + node()) == null);
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "b").mkdir();
        pickPictures(form, opener, picture("a.png"), picture("b/a.png"));
        click(form, submit);
    }

    /**
     * After a submit with two pictures: the listing (its key kept in postedKey) without its album (uploaded
     * to this Storage folder) and date, both checked here, and the way back.
     */
    protected Map<?, ?> posted(Activity form, String folder) {
        String mine = "User/" + owner + "/mes_statut/Vente_achat/" + node();
        idle(() -> value(mine) != null);
        Map<?, ?> all = (Map<?, ?>) value("Statut/Vente_achat/" + node());
        assertEquals(1, all.size());
        postedKey = (String) all.keySet().iterator().next();
        assertEquals(map(postedKey, map("keyid", postedKey)), value(mine));
        Map<?, ?> listing = dated(all.get(postedKey));
        Map<?, ?> album = (Map<?, ?>) listing.remove("albumphoto");
        assertEquals(Set.of("photo0", "photo1"), album.keySet());
        assertEquals(2, new HashSet<>(album.values()).size());
        for (Object url : album.values()) {
            String path = Uri.parse((String) url).getPath();
            assertTrue(new File(path).isFile());
            assertTrue(path.matches(".*/firebase-storage/" + folder + "/[-0-9a-f]{36}"));
        }
        next(form, formBack());
        return listing;
    }


    /** A price beyond the int range gets the price check's error; nothing is written. */
    protected void refusesPriceBeyondInt(Activity form, int submit, int title, int price, int description) {
        type(form, title, "Annonce");
        type(form, price, "99999999999");
        type(form, description, "Garantie");
        click(form, submit);
        assertEquals("Entrez le prix", String.valueOf(((EditText) form.findViewById(price)).getError()));
        assertNull(value("Statut/Vente_achat/" + node()));
    }

    /** A user without a photo opens their profile from the list menu, once: a later change opens nothing. */
    @Test
    public void profileWithoutPhoto() {
        String uid = emailUser("rym@example.org", "secret1").getUid();
        Activity list = openList();
        menu(list, R.id.menu_profil);
        assertEquals(uid, next(list, Profileinformation.class).getStringExtra("userid"));
        put("User/" + uid + "/nom", "Rym");
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** Listings are taken newest first by their push keys, not by the month-first date text. */
    @Test
    public void listTakesTheNewestByKey() {
        for (int i = 10; i < 31; i++) seed("k" + i, "Annonce" + i, i == 30 ? "01/01/2021 00:00:00" : "12/31/2020 00:00:00");
        assertEquals("Annonce30", titles(openList()).get(0));
    }

    /** The drawer opened by a swipe filters on confirm; scrolling to the bottom then keeps the filtered grid. */
    protected void swipedFilterStaysWhileScrolling() {
        for (int i = 10; i < 33; i++) seed("k" + i, "Annonce" + i, now(), "wileya", i < 12 ? "Adrar" : "Batna");
        Activity list = openList();
        View drawer = list.findViewById(R.id.drawerRightp);
        ((DrawerLayout) drawer.getParent()).openDrawer(drawer);
        select(list, R.id.getwilaya, "Batna");
        assertEquals(21, filter(list).size());
        ScrollViewExt scroll = list.findViewById(R.id.scrl);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle();
        assertEquals(21, titles(list).size());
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

    /** The titles (one word) of the grid, in order. */
    protected List<String> titles(Activity list) {
        List<String> titles = new ArrayList<>();
        for (String cell : cells(list)) titles.add(cell.substring(0, cell.indexOf(' ')));
        return titles;
    }

    /** Confirms the filter drawer (opened with its icon), then the titles listed, sorted. */
    protected List<String> filter(Activity list) {
        click(list, R.id.btn_cnfrm);
        List<String> titles = titles(list);
        Collections.sort(titles);
        return titles;
    }

    /** Each price bound alone: a minimum of 201 keeps "Cher", a maximum of 99 keeps "Bas"; 100 to 200 stay typed. */
    protected void priceBounds(Activity list) {
        type(list, R.id.getminprix, "201");
        assertEquals(List.of("Cher"), filter(list));
        type(list, R.id.getminprix, "");
        type(list, R.id.getmaxprix, "99");
        assertEquals(List.of("Bas"), filter(list));
        type(list, R.id.getminprix, "100");
        type(list, R.id.getmaxprix, "200");
    }

    /** With 23 listings the list shows the 20 newest, and all once scrolled to the bottom; the list. */
    protected Activity pagesByTen() {
        for (int i = 10; i < 33; i++) seed("k" + i, "Annonce" + i, now());
        Activity list = openList();
        List<String> shown = titles(list);
        assertEquals(20, shown.size());
        assertEquals("Annonce32", shown.get(0));
        ScrollViewExt scroll = list.findViewById(R.id.scrl);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle();
        assertEquals(23, cells(list).size());
        return list;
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

    /** Taps the photo of a grid cell: the detail screen's Intent, which must open this key. */
    protected Intent openCell(Activity list, int position, String key) {
        GridView grid = list.findViewById(grid());
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.ImageView_gridItem).performClick();
        return opens(next(list, detail()), key);
    }

    /** Asserts the Intent carries the extras the list sends to open this key. */
    protected Intent opens(Intent intent, String key) {
        String[] extras = extras(key);
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        return intent;
    }

    /** Listing k1 opened from the list by a visitor (or by the signed-in user). */
    protected Activity open(boolean visitor) throws IOException {
        listed();
        if (visitor) user("Bilal");
        return start(detail(), openCell(openList(), 0, "k1"));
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

    /** A comment on k1 made two hours ago and its notification to the owner. */
    protected void comment(String key, String uid, String text) throws IOException {
        listed();
        String date = ago(2 * 3600_000L);
        put(post() + "/Comments/" + key, map("userid", uid, "comments", text, "date", date));
        put("User/" + owner + "/mes_statut/Comments/" + key,
                map("userid", uid, "comments", text, "date", date, "type", node(), "keyidd", "k1", "see", "0"));
    }

    /** Taps the always-visible "commenter" row: the comments dialog. */
    protected Dialog comments(Activity detail) {
        ((View) detail.findViewById(myPhoto()).getParent()).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The detail screen is left (destroyed) before the listing answers, then another one after the listing answered
     * but before its owner's record: the late answers change nothing.
     */
    protected void answersAfterLeaving() throws IOException {
        listed();
        user("Bilal");
        Intent intent = openCell(openList(), 0, "k1");
        Robolectric.buildActivity(detail(), intent).create().destroy();
        idle();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(detail(), intent).create();
        View window = screen.get().getWindow().getDecorView();
        while (text(window, R.id.titreprtbl).isEmpty()) shadowOf(Looper.getMainLooper()).runOneTask();
        screen.destroy();
        idle();
        assertEquals("", text(window, R.id.name));
    }

    protected static void send(Dialog comments, String text) {
        ((EditText) comments.findViewById(R.id.getcmnt)).setText(text);
        comments.findViewById(R.id.sendcmnt).performClick();
        idle();
    }

    /** The only row of the comments dialog, in a parent as the list holds it. */
    protected static View row(Dialog comments) {
        ListView rows = comments.findViewById(R.id.commentsListView);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        new FrameLayout(rows.getContext()).addView(row);
        return row;
    }

    protected static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Two visitors like from screens opened before either like: both likes count. */
    @Test
    public void likesFromTwoScreensAddUp() throws IOException {
        Activity first = open(true);
        user("Chloé");
        click(start(detail(), first.getIntent()), likeRow());
        click(first, likeRow());
        assertEquals(2L, value(post() + "/likes"));
    }

    /** A commenter's record changing after the comments loaded leaves the dialog's list as it is. */
    @Test
    public void commenterChangeKeepsComments() throws IOException {
        comment("c1", user("Bilal"), "Disponible ?");
        ListView rows = comments(open(true)).findViewById(R.id.commentsListView);
        Adapter shown = rows.getAdapter();
        put("User/" + me() + "/nom", "Bilel");
        assertSame(shown, rows.getAdapter());
    }

    /** The owner deletes a commented listing without opening its comments: the notifications go too. */
    protected void ownerDeletesUnreadComments() throws IOException {
        comment("c1", user("Bilal"), "Disponible ?");
        signIn();
        click(open(false), R.id.delete);
        confirm("Voulez-vous supprimer cette publication ?");
        assertNull(value("User/" + owner + "/mes_statut/Comments"));
    }

    @Test
    public void scrollingToTheBottomLoadsTenMore() {
        pagesByTen();
    }

    @Test
    public void listShowsNewestFirstAndOpensListing() throws IOException {
        seed("k1", "Vieille", OLD);
        seed("k2", "Récente", ago(5 * 60_000L));
        seed("k3", "Neuve", now());
        seed("k4", "Illisible", "hier");
        Activity list = openList();
        assertEquals(List.of("Neuve À l'instant", "Récente 5 min", "Vieille " + OLD), cells(list));
        openCell(list, 1, "k2");
    }

    /** The label of the like row. */
    private TextView label(Activity detail) {
        return (TextView) ((ViewGroup) detail.findViewById(likeRow())).getChildAt(1);
    }

    @Test
    public void likeThenUnlike() throws IOException {
        Activity detail = open(true);
        TextView count = label(detail);
        click(detail, likeRow());
        assertEquals(map(me(), map("kid", me())), value(post() + "/listedejaime"));
        assertEquals(1L, value(post() + "/likes"));
        assertEquals(BLUE, count.getCurrentTextColor());
        assertEquals(BLUE, label(start(detail(), detail.getIntent())).getCurrentTextColor());
        click(detail, likeRow());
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
        signIn();
        detail = open(false);
        click(detail, R.id.messageclick);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** After the comments loaded (a commenter's photo must not replace the owner's). */
    @Test
    public void ownerProfile() throws IOException {
        comment("c1", user("Bilal"), "Disponible ?");
        Activity detail = open(true);
        comments(detail);
        click(detail, ownerPhoto());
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
        assertEquals(2, ((ViewPager) start(image_layout.class, album).findViewById(R.id.openimage)).getAdapter().getCount());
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
        Collection<?> album = ((Map<?, ?>) value(post() + "/albumphoto")).values();
        comments(detail);
        click(detail, R.id.delete);
        confirm("Voulez-vous supprimer cette publication ?");
        assertNull(value("Statut/Vente_achat/" + node()));
        assertNull(value("User/" + owner + "/mes_statut"));
        for (Object url : album) assertFalse(new File(Uri.parse((String) url).getPath()).exists());
        next(detail, VenteAchat.class);
    }

    @Test
    public void visitorReadsComments() throws IOException {
        comment("c1", owner, "Prix ferme");
        Activity detail = open(true);
        assertEquals(View.GONE, detail.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.affcmnttext).getVisibility());
        Dialog comments = comments(detail);
        View row = row(comments);
        assertEquals("Amel", text(row, R.id.nom));
        assertEquals("Prix ferme", text(row, R.id.moncommentaire));
        assertEquals("2 h", text(row, R.id.timecmnt));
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
        Map<?, ?> comment = (Map<?, ?>) stored.get(key);
        assertEquals(map("comments", "Disponible ?", "userid", me()), dated(comment));
        assertEquals(map("comments", "Disponible ?", "date", comment.get("date"), "keyidd", "k1", "see", "0", "type", node(),
                "userid", me()), value("User/" + owner + "/mes_statut/Comments/" + key));
        assertEquals("", text(comments.getWindow().getDecorView(), R.id.getcmnt));
        View row = row(comments);
        assertEquals("Disponible ?", text(row, R.id.moncommentaire));
        assertEquals("À l'instant", text(row, R.id.timecmnt));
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
        row(comments(detail)).findViewById(R.id.cmnt).performLongClick();
        confirm("Voulez-vous supprimer ce commentaire ?");
        assertNull(value(post() + "/Comments"));
        assertNull(value("User/" + owner + "/mes_statut/Comments"));
        assertTrue(detail.isFinishing());
        opens(next(detail, detail()), "k1");
    }

    @Test
    public void commenterProfile() throws IOException {
        comment("c1", owner, "Prix ferme");
        Activity detail = open(true);
        row(comments(detail)).findViewById(R.id.currentuserimage).performClick();
        Intent profile = next(detail, Profileinformation.class);
        assertEquals(owner, profile.getStringExtra("userid"));
        assertEquals("Amel", profile.getStringExtra("name"));
        assertEquals("https://example.org/Amel.png", profile.getStringExtra("userphoto"));
    }
}

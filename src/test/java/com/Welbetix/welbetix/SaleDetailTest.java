package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The post actions J13-J19 and the comments J69-J72 on a sale detail screen; each category's test class runs them on
 * its own screen. Ali owns the listing KEY (two uploaded photos); Sara, signed in, views it.
 */
public abstract class SaleDetailTest extends AppTest {
    protected static final String KEY = "-Nlisting1";
    protected String owner, viewer;
    protected List<String> photos;

    /** Node under Statut/Vente_achat (also the type of the notifications), the detail screen and its views. */
    private final String node;
    private final Class<? extends Activity> screen;
    private final int pager, ownerPhoto, myPhoto, likeRow;
    /** The extras the category's list sends to open KEY. */
    private final String[] extras;

    /** myPhoto: the signed-in user's photo, in the always-shown row that opens the comments. */
    protected SaleDetailTest(String node, Class<? extends Activity> screen, int pager, int ownerPhoto, int myPhoto, int likeRow,
                             String... extras) {
        this.node = node;
        this.screen = screen;
        this.pager = pager;
        this.ownerPhoto = ownerPhoto;
        this.myPhoto = myPhoto;
        this.likeRow = likeRow;
        this.extras = extras;
    }

    /** The category's own fields of a stored listing (userid, date, likes and the album are added). */
    protected abstract Map<String, Object> fields();

    protected String post() {
        return "Statut/Vente_achat/" + node + "/" + KEY;
    }

    @Before
    public void listing() throws IOException {
        owner = user("ali", "Ali");
        viewer = user("sara", "Sara");
        photos = List.of(upload("a.png"), upload("b.png"));
        Map<String, Object> listing = fields();
        listing.put("userid", owner);
        listing.put("date", ago(3 * 60_000L));
        listing.put("likes", 0);
        listing.put("albumphoto", Map.of("photo0", photos.get(0), "photo1", photos.get(1)));
        put(post(), listing);
        put("User/" + owner + "/mes_statut/Vente_achat/" + node + "/" + KEY + "/keyid", KEY);
    }

    // ---- steps shared by the three categories' tests

    /** A signed-in e-mail account with its User record. */
    protected static String user(String name, String nom) {
        String uid = emailUser(name + "@example.org", "secret1").getUid();
        put("User/" + uid, Map.of("userid", uid, "nom", nom, "photo", "https://example.org/" + name + ".png"));
        return uid;
    }

    protected static void signIn(String name) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(name + "@example.org", "secret1");
        idle();
    }

    /** A picture put in Storage; its download URL. */
    protected static String upload(String name) throws IOException {
        StorageReference ref = FirebaseStorage.getInstance().getReference("Statut/test/" + name);
        UploadTask upload = ref.putFile(picture(name));
        idle(upload::isComplete);
        Task<Uri> url = ref.getDownloadUrl();
        idle(url::isComplete);
        return url.getResult().toString();
    }

    protected static boolean inStorage(String url) {
        Task<Uri> found = FirebaseStorage.getInstance().getReferenceFromUrl(url).getDownloadUrl();
        idle(found::isComplete);
        return found.isSuccessful();
    }

    /** A stored date this long ago. */
    protected static String ago(long millis) {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
    }

    protected static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** Taps an item of the screen's menu bar (items wired by android:onClick). */
    protected static void menu(Activity screen, int item) {
        Menu menu = ((Toolbar) screen.findViewById(R.id.barremenu)).getMenu();
        assertTrue(menu.performIdentifierAction(item, 0));
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Asserts the texts shown, given as view id, text pairs. */
    protected static void shows(Activity screen, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) assertEquals(pairs[i + 1], text(screen, (Integer) pairs[i]));
    }

    protected static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Asserts the extras of an Intent, given as name, value pairs. */
    protected static void extras(Intent intent, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) assertEquals(pairs[i], pairs[i + 1], intent.getStringExtra(pairs[i]));
    }

    /** The message of the dialog shown last. */
    protected static String message() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Types and sends a comment in the comments dialog. */
    protected static void send(String comment) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.getcmnt)).setText(comment);
        dialog.findViewById(R.id.sendcmnt).performClick();
        idle();
    }

    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected Activity open() {
        return start(screen, intent(screen, extras));
    }

    protected static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** Opens the comments dialog from the always-shown row; its list. */
    protected ListView comments(Activity screen) {
        ((View) screen.findViewById(myPhoto).getParent()).performClick();
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.commentsListView);
    }

    /** The titles shown in a grid, in order. */
    protected static List<Object> titles(Activity screen, int grid) {
        Adapter cells = ((GridView) screen.findViewById(grid)).getAdapter();
        List<Object> titles = new ArrayList<>();
        for (int i = 0; cells != null && i < cells.getCount(); i++) titles.add(cells.getItem(i));
        return titles;
    }

    protected static View cell(Activity screen, int grid, int position) {
        GridView view = screen.findViewById(grid);
        return view.getAdapter().getView(position, null, view);
    }

    /** Scrolls the list screen's scroll view to its bottom. */
    protected static void scrollDown(Activity list) {
        ScrollViewExt scroll = list.findViewById(R.id.scrl);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle();
    }

    protected static View row(ListView list, int position) {
        View row = list.getChildAt(position);
        assertNotNull("no row " + position, row);
        return row;
    }

    protected void comment(String key, String by, String text) {
        put(post() + "/Comments/" + key, map("userid", by, "comments", text, "date", ago(2 * 3600_000L)));
        put("User/" + owner + "/mes_statut/Comments/" + key, map("userid", by, "comments", text, "type", node, "keyidd", KEY, "see", "0"));
    }

    private static int likes(Object stored) {
        return ((Number) stored).intValue();
    }

    // ---- the jobs

    @Test
    public void photosArePagedAndOpenFullScreen() {
        ViewPager album = open().findViewById(pager);
        assertEquals(2, album.getAdapter().getCount());
        album.getChildAt(0).performClick();
        Intent full = next((Activity) album.getContext(), image_layout.class);
        assertEquals(KEY, full.getStringExtra("keyid"));
        assertEquals(node, full.getStringExtra("type"));
        assertEquals(2, ((ViewPager) start(image_layout.class, full).findViewById(R.id.openimage)).getAdapter().getCount());
    }

    @Test
    public void likeThenUnlike() {
        put(post() + "/listedejaime/" + viewer + "/kid", viewer);
        put(post() + "/likes", 1);
        Activity screen = open();
        TextView label = (TextView) ((ViewGroup) screen.findViewById(likeRow)).getChildAt(1);
        assertEquals(Color.parseColor("#0284FE"), label.getCurrentTextColor());

        click(screen, likeRow);
        assertNull(value(post() + "/listedejaime"));
        assertEquals(0, likes(value(post() + "/likes")));
        assertEquals(Color.parseColor("#808080"), label.getCurrentTextColor());

        click(screen, likeRow);
        assertEquals(viewer, value(post() + "/listedejaime/" + viewer + "/kid"));
        assertEquals(1, likes(value(post() + "/likes")));
        assertEquals(Color.parseColor("#0284FE"), label.getCurrentTextColor());
    }

    @Test
    public void messagesTheOwner() {
        Activity screen = open();
        click(screen, R.id.messageclick);
        extras(next(screen, Chatmain.class), "theirid", owner, "theirpic", "https://example.org/ali.png", "theirname", "Ali");

        signIn("ali");
        screen = open();
        click(screen, R.id.messageclick);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void opensOwnersProfile() {
        comment("c1", viewer, "Encore dispo ?");
        Activity screen = open();
        comments(screen);
        click(screen, ownerPhoto);
        extras(next(screen, Profileinformation.class), "userid", owner, "userphoto", "https://example.org/ali.png", "name", "Ali");
    }

    @Test
    public void sharesTheAppLink() {
        Activity screen = open();
        click(screen, R.id.shareclick);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.Welbetix.welbetix"));
    }

    @Test
    public void backLeavesTheScreen() {
        Activity screen = open();
        click(screen, R.id.retour);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ownerDeletesListing() {
        comment("c1", viewer, "Encore dispo ?");
        comment("c2", viewer, "Prix final ?");
        assertEquals(View.GONE, open().findViewById(R.id.delete).getVisibility());

        signIn("ali");
        Activity screen = open();
        comments(screen);
        click(screen, R.id.delete);
        assertEquals("Voulez-vous supprimer cette publication ?", message());
        confirm();
        assertNull(value("Statut/Vente_achat/" + node));
        assertNull(value("User/" + owner + "/mes_statut"));
        assertFalse(inStorage(photos.get(0)) || inStorage(photos.get(1)));
        next(screen, VenteAchat.class);
    }

    @Test
    public void readsComments() {
        comment("c1", viewer, "Encore dispo ?");
        Activity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.affcmnttext).getVisibility());
        ListView list = comments(screen);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Sara", text(row, R.id.nom));
        assertEquals("Encore dispo ?", text(row, R.id.moncommentaire));
        assertEquals("2 h", text(row, R.id.timecmnt));
    }

    @Test
    public void commentNotifiesOwner() {
        Activity screen = open();
        ListView list = comments(screen);
        send("");
        assertNull(value(post() + "/Comments"));

        send("Encore dispo ?");
        assertEquals("", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.getcmnt));
        Map<?, ?> comments = (Map<?, ?>) value(post() + "/Comments");
        String key = (String) comments.keySet().iterator().next();
        Map<?, ?> stored = (Map<?, ?>) comments.get(key);
        assertEquals(viewer, stored.get("userid"));
        assertEquals("Encore dispo ?", stored.get("comments"));
        Map<?, ?> notice = (Map<?, ?>) value("User/" + owner + "/mes_statut/Comments/" + key);
        assertEquals(map("userid", viewer, "comments", "Encore dispo ?", "date", stored.get("date"), "type", node,
                "keyidd", KEY, "see", "0"), notice);
        assertEquals(1, list.getAdapter().getCount());

        signIn("ali");
        comments(open());
        send("Oui");
        assertEquals(2, ((Map<?, ?>) value(post() + "/Comments")).size());
        assertEquals(1, ((Map<?, ?>) value("User/" + owner + "/mes_statut/Comments")).size());
    }

    @Test
    public void commenterDeletesComment() {
        comment("c1", viewer, "Encore dispo ?");
        signIn("ali");
        Activity screen = open();
        ListView list = comments(screen);
        Dialog popup = ShadowDialog.getLatestDialog();
        row(list, 0).findViewById(R.id.cmnt).performLongClick();
        assertSame(popup, ShadowDialog.getLatestDialog());

        signIn("sara");
        row(list, 0).findViewById(R.id.cmnt).performLongClick();
        assertEquals("Voulez-vous supprimer ce commentaire ?", message());
        confirm();
        assertNull(value(post() + "/Comments"));
        assertNull(value("User/" + owner + "/mes_statut/Comments"));
        assertTrue(screen.isFinishing());
        assertEquals(KEY, next(screen, screen.getClass()).getStringExtra("keyid"));
    }

    @Test
    public void opensCommentersProfile() {
        comment("c1", viewer, "Encore dispo ?");
        Activity screen = open();
        row(comments(screen), 0).findViewById(R.id.currentuserimage).performClick();
        extras(next(screen, Profileinformation.class), "userid", viewer, "name", "Sara", "userphoto", "https://example.org/sara.png");
    }
}

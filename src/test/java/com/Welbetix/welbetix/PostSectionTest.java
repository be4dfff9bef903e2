package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Steps shared by the tests of the four post sections (job offers, service offers and requests, contests):
 *  their list, add and detail screens are built alike, each with its own ids. */
abstract class PostSectionTest extends AppTest {
    static final String OWNER_PHOTO = "file:///samir.png";
    static final String DELETE_POST = "Voulez-vous supprimer cette publication ?";

    static String ago(int hours) {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    /** A post record as the add forms store it (one photo), with these extra fields. */
    static void post(String path, String owner, String title, String date, Object... fields) {
        Map<String, Object> post = new HashMap<>(Map.of("userid", owner, "titre", title, "date", date, "likes", 5,
                "albumphoto", Map.of("photo0", "file:///" + title + ".png")));
        for (int i = 0; i < fields.length; i += 2) post.put((String) fields[i], fields[i + 1]);
        put(path, post);
    }

    /** Waits until the uploads end (the form then opens its list); checks the user's link to the post and
     *  returns the key of the only post under the node. */
    static String uploaded(Activity form, String node, String uid, String section) {
        idle(() -> shadowOf(form).peekNextStartedActivity() != null);
        Map<?, ?> all = (Map<?, ?>) value(node);
        assertEquals(1, all.size());
        String key = (String) all.keySet().iterator().next();
        assertEquals(Map.of(key, Map.of("keyid", key)), value("User/" + uid + "/mes_statut/" + section));
        return key;
    }

    /** Checks that a stored post holds exactly these fields, a date of the app's format and two photos uploaded to the folder. */
    static void assertRecord(Object record, String folder, Object... fields) throws Exception {
        Map<?, ?> post = (Map<?, ?>) record;
        for (int i = 0; i < fields.length; i += 2) assertEquals(fields[i].toString(), fields[i + 1], post.get(fields[i]));
        assertEquals(fields.length / 2 + 2, post.size());
        new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse((String) post.get("date"));
        Map<?, ?> album = (Map<?, ?>) post.get("albumphoto");
        assertEquals(2, album.size());
        for (Object url : album.values()) assertTrue(url.toString(), url.toString().matches("file:.*/firebase-storage/" + folder + "[^/]+"));
    }

    /** A picture that cannot be read fails its upload: the loader closes, the post is removed and the form stays;
     *  then two pictures of one name, from two folders, are picked and submitted again. */
    static void failedUploadThenSameNames(Activity form, int picker, int submit) throws Exception {
        pickPictures(form, picker, picture("p.png"), Uri.fromFile(new File("/no/such/p.png")));
        click(form, submit);
        idle(() -> ShadowToast.getTextOfLatestToast() != null && value("Statut") == null);
        assertLoaderClosed();
        assertNull(shadowOf(form).getNextStartedActivity());
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "x").mkdirs();
        pickPictures(form, picker, picture("p.png"), picture("x/p.png"));
        click(form, submit);
    }

    /** The post's two photos are photo0 and photo1, two distinct objects. */
    static void assertTwoPhotos(String post) {
        Map<?, ?> album = (Map<?, ?>) value(post + "/albumphoto");
        assertEquals(Set.of("photo0", "photo1"), album.keySet());
        assertFalse(album.get("photo0").equals(album.get("photo1")));
    }

    /** The stored total counts likes made elsewhere after the screen loaded: the visitor's unlike takes one off it. */
    static void assertLikeKeepsOtherLikes(Activity screen, String post, int likeRow) {
        put(post + "/likes", 9);
        click(screen, likeRow);
        assertEquals(8L, value(post + "/likes"));
    }

    /** The comments popup of a post whose comment is by owner1 is not rebuilt when owner1's record changes. */
    static void assertCommenterReadOnce(Activity screen, int myPhoto) {
        ListView rows = comments(screen, myPhoto).findViewById(R.id.commentsListView);
        Adapter shown = rows.getAdapter();
        put("User/owner1/nom", "Samir B");
        org.junit.Assert.assertSame(shown, rows.getAdapter());
    }

    static void owner() {
        put("User/owner1", Map.of("userid", "owner1", "nom", "Samir", "photo", OWNER_PHOTO));
    }

    /** A signed-in e-mail account with its User record. */
    static String visitor(String name) {
        String uid = emailUser(name.toLowerCase() + "@example.org", "secret1").getUid();
        put("User/" + uid, Map.of("userid", uid, "nom", name, "photo", "file:///" + name + ".png"));
        return uid;
    }

    /** The post gets a second photo and the visitor's like. */
    static void likedWithTwoPhotos(String post, String uid) {
        put(post + "/albumphoto/photo1", "file:///p1.png");
        put(post + "/listedejaime/" + uid + "/kid", uid);
    }

    static Intent open(Class<?> screen, String key) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("keyid", key);
    }

    /** The detail screen shows these texts (pairs of view id and text), the owner's name and the post's age. */
    static void assertShown(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) assertEquals(idsAndTexts[i + 1], text(a, (Integer) idsAndTexts[i]));
        assertEquals("Samir", text(a, R.id.name));
        assertEquals("3 h", text(a, R.id.time));
        assertEquals(View.GONE, a.findViewById(R.id.affcmnttext).getVisibility());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The last checks of every form: the description, then a picture; nothing is written and retour2 goes back to the list. */
    static void lastChecks(Activity form, int submit, int description, Class<?> list) {
        click(form, submit);
        assertEquals("Entrez la description", error(form, description));
        type(form, description, "Texte");
        click(form, submit);
        assertEquals("Ajoutez au moins une photo", ShadowToast.getTextOfLatestToast());
        assertNull(value("Statut"));
        menu(form, R.id.menu_retour);
        next(form, list);
    }

    static String error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list closed its loader and shows these titles; the post at `recent` is three hours old, with 5 likes. */
    static void assertListed(Activity list, int grid, List<String> titles, int recent) {
        assertLoaderClosed();
        assertEquals(titles, titles(list, grid));
        assertEquals("3 h", text(cell(list, grid, recent), R.id.time));
        assertEquals("5", text(cell(list, grid, recent), R.id.likesnum));
    }

    /** Browse with 25 posts: the newest 20 are listed; scrolling to the bottom lists 10 more (all 25). */
    static void assertPaging(Class<? extends Activity> screen, String node, String keyField, int grid) {
        for (int i = 10; i < 35; i++) post(node + "k" + i, "o", "t" + i, "01/01/2020 10:00:" + i, keyField, "k" + i);
        Activity list = start(screen);
        assertEquals(20, titles(list, grid).size());
        assertEquals("t34", titles(list, grid).get(0));
        ((ScrollViewExt) list.findViewById(R.id.scrl)).scrollTo(0, 100_000);
        idle();
        assertEquals(25, titles(list, grid).size());
    }

    /** Scrolled to the bottom, then filtered on Femme (t12, t11, t10) from the drawer opened as a swipe opens it:
     *  confirm works, and the next bottom hit leaves the filtered grid. */
    static void assertSwipedFilterStaysOverPaging(Activity list, int layout) {
        ((ScrollViewExt) list.findViewById(R.id.scrl)).scrollTo(0, 100_000);
        idle();
        ((DrawerLayout) list.findViewById(layout)).openDrawer(list.findViewById(R.id.drawerRight));
        check(list, R.id.getsexemenu, "Femme");
        assertEquals(List.of("t12", "t11", "t10"), filter(list, R.id.myGridView));
        ((ScrollListener) list).onScrollChanged(list.findViewById(R.id.scrl), 0, 0, 0, 0);
        idle();
        assertEquals(List.of("t12", "t11", "t10"), titles(list, R.id.myGridView));
    }

    /** Taps an item of the screen's menu bar (items wired by android:onClick). */
    static void menu(Activity a, int item) {
        ((Toolbar) a.findViewById(R.id.barremenu)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static void navigation(Activity a, int toolbar) {
        Toolbar bar = a.findViewById(toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton && ((ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon())
                bar.getChildAt(i).performClick();
        idle();
    }

    static void assertLoaderClosed() {
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    static View cell(Activity a, int grid, int position) {
        AdapterView<?> view = a.findViewById(grid);
        return view.getAdapter().getView(position, null, view);
    }

    /** Taps the photo of a grid cell and returns the started detail screen's Intent. */
    static Intent tapCell(Activity a, int grid, int position, Class<?> detail) {
        cell(a, grid, position).findViewById(R.id.ImageView_gridItem).performClick();
        return next(a, detail);
    }

    static List<String> titles(Activity a, int grid) {
        Adapter adapter = ((AdapterView<?>) a.findViewById(grid)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add((String) adapter.getItem(i));
        return out;
    }

    /** Confirms the filter drawer and reads the grid. */
    static List<String> filter(Activity a, int grid) {
        click(a, R.id.btn_cnfrm);
        return titles(a, grid);
    }

    /** Opens the comments dialog from the always-visible row that holds this view. */
    static Dialog comments(Activity a, int viewOfTheRow) {
        ((View) a.findViewById(viewOfTheRow).getParent()).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    static void longPress(View row) {
        shadowOf(row).getOnLongClickListener().onLongClick(row);
        idle();
    }

    static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void assertProfile(Intent profile, String uid, String name, String photo) {
        assertEquals(uid, profile.getStringExtra("userid"));
        assertEquals(name, profile.getStringExtra("name"));
        assertEquals(photo, profile.getStringExtra("userphoto"));
    }

    /** A page click (and the pager's own click where the screen sets one) opens image_layout on the
     *  album of two photos. */
    static void assertAlbumOpens(Activity screen, int pagerId, boolean pagerClick, String key, String type) {
        ViewPager pager = screen.findViewById(pagerId);
        assertEquals(2, pager.getAdapter().getCount());
        if (pagerClick) {
            pager.performClick();
            assertAlbum(next(screen, image_layout.class), key, type);
        }
        wait(100);
        pager.getChildAt(0).performClick();
        assertAlbum(next(screen, image_layout.class), key, type);
    }

    private static void assertAlbum(Intent album, String key, String type) {
        assertEquals(key, album.getStringExtra("keyid"));
        assertEquals(type, album.getStringExtra("type"));
        image_layout screen = start(image_layout.class, album);
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.openimage)).getAdapter().getCount());
    }

    /** Liking, from a post this user already likes (likes 5): unlike, then like again. */
    static void assertLikeToggles(Activity screen, String post, String uid, int likeRow, int likeText) {
        TextView like = screen.findViewById(likeText);
        assertEquals(Color.parseColor("#0284FE"), like.getCurrentTextColor());
        click(screen, likeRow);
        assertNull(value(post + "/listedejaime"));
        assertEquals(4L, value(post + "/likes"));
        assertEquals(Color.parseColor("#808080"), like.getCurrentTextColor());
        click(screen, likeRow);
        assertEquals(Map.of("kid", uid), value(post + "/listedejaime/" + uid));
        assertEquals(5L, value(post + "/likes"));
        assertEquals(Color.parseColor("#0284FE"), like.getCurrentTextColor());
    }

    /** A visitor's actions: chat with the owner, the owner's profile, share; no delete button. */
    static void assertOwnerActions(Activity screen, int ownerPhoto) {
        assertEquals(View.GONE, screen.findViewById(R.id.delete).getVisibility());
        click(screen, R.id.messageclick);
        Intent chat = next(screen, Chatmain.class);
        assertEquals("owner1", chat.getStringExtra("theirid"));
        assertEquals(OWNER_PHOTO, chat.getStringExtra("theirpic"));
        assertEquals("Samir", chat.getStringExtra("theirname"));
        click(screen, ownerPhoto);
        assertProfile(next(screen, Profileinformation.class), "owner1", "Samir", OWNER_PHOTO);
        click(screen, R.id.shareclick);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.Welbetix.welbetix"));
    }

    /** Comments, for the visitor "Nadia" on a post of owner1 that has one comment "z0" by owner1. */
    static void assertComments(Activity screen, String post, String key, String type, int myPhoto, String uid) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.affcmnttext).getVisibility());
        Dialog popup = comments(screen, myPhoto);
        EditText input = popup.findViewById(R.id.getcmnt);
        popup.findViewById(R.id.sendcmnt).performClick();
        idle();
        assertEquals(1, ((Map<?, ?>) value(post + "/Comments")).size());
        input.setText("Je suis intéressée");
        popup.findViewById(R.id.sendcmnt).performClick();
        idle();
        assertEquals("", input.getText().toString());
        Map<?, ?> all = (Map<?, ?>) value(post + "/Comments");
        String mine = all.keySet().stream().filter(k -> !k.equals("z0")).findFirst().get().toString();
        Map<?, ?> comment = (Map<?, ?>) all.get(mine);
        assertEquals(Map.of("userid", uid, "comments", "Je suis intéressée", "date", comment.get("date")), comment);
        assertEquals(Map.of("userid", uid, "comments", "Je suis intéressée", "date", comment.get("date"), "type", type,
                "keyidd", key, "see", "0"), value("User/owner1/mes_statut/Comments/" + mine));
        ListView rows = popup.findViewById(R.id.commentsListView);
        assertEquals(2, rows.getAdapter().getCount());
        View row = row(rows, 0);
        assertEquals("Nadia", text(row, R.id.nom));
        assertEquals("Je suis intéressée", text(row, R.id.moncommentaire));
        assertEquals("À l'instant", text(row, R.id.timecmnt));
        row.findViewById(R.id.currentuserimage).performClick();
        assertProfile(next(screen, Profileinformation.class), uid, "Nadia", "file:///Nadia.png");
        longPress(row(rows, 1));
        assertEquals(popup, ShadowDialog.getLatestDialog());
        longPress(row);
        confirm("Voulez-vous supprimer ce commentaire ?");
        assertEquals(List.of("z0"), new ArrayList<>(((Map<?, ?>) value(post + "/Comments")).keySet()));
        assertNull(value("User/owner1/mes_statut/Comments"));
        assertTrue(screen.isFinishing());
        assertEquals(key, next(screen, screen.getClass()).getStringExtra("keyid"));
    }

    /** For the signed-in owner: the link to the post, comments c1 and c2 with their notifications, a
     *  notification c9 of another post, and photo0 uploaded to this Storage path (its file is returned). */
    static File seedOwnPost(String post, String key, String uid, String section, String photoPath) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/" + photoPath);
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        put(post + "/albumphoto/photo0", Uri.fromFile(photo).toString());
        put("User/" + uid + "/mes_statut/" + section + "/" + key + "/keyid", key);
        for (String c : new String[]{"c1", "c2"}) {
            put(post + "/Comments/" + c, Map.of("userid", "nadia", "comments", "Bonjour", "date", ago(2)));
            put("User/" + uid + "/mes_statut/Comments/" + c + "/type", section);
        }
        put("User/" + uid + "/mes_statut/Comments/c9/type", "Offre_emploi");
        return photo;
    }

    /** Deleting by the owner (the chat button does nothing on an own post); the comments dialog loads the keys the
     *  delete removes, and an own comment notifies nobody. */
    static void deleteAsOwner(Activity screen, String post, String uid, int myPhoto, boolean ownComment, String message) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete).getVisibility());
        click(screen, R.id.messageclick);
        assertNull(shadowOf(screen).getNextStartedActivity());
        Dialog popup = comments(screen, myPhoto);
        if (ownComment) {
            ((EditText) popup.findViewById(R.id.getcmnt)).setText("Merci");
            popup.findViewById(R.id.sendcmnt).performClick();
            idle();
            assertEquals(3, ((Map<?, ?>) value(post + "/Comments")).size());
            assertEquals(3, ((Map<?, ?>) value("User/" + uid + "/mes_statut/Comments")).size());
        }
        click(screen, R.id.delete);
        confirm(message);
    }

    /** After a submit whose picture cannot be read the loader closes and nothing stays; two pictures of the same name are stored
     *  as two objects; a second submit from the same screen ends again, with two photos. */
    static void assertSubmitsAgain(Activity form, int picker, int submit, String node, String uid, String section, Class<?> list) throws Exception {
        pickPictures(form, picker, Uri.fromFile(new File("/no/such/file.png")));
        click(form, submit);
        idle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(value(node));
        assertNull(value("User/" + uid + "/mes_statut"));
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "x").mkdir();
        pickPictures(form, picker, picture("a.png"), picture("x/a.png"));
        click(form, submit);
        String key = uploaded(form, node, uid, section);
        next(form, list);
        click(form, submit);
        uploaded(form, node, uid, section);
        assertEquals(2, new HashSet<>(((Map<?, ?>) value(node + key + "/albumphoto")).values()).size());
    }

    /** Liking a post stored without likes, which another user likes once the screen is open: one more like. */
    static void assertLikeAddsToTheStoredTotal(Class<? extends Activity> screen, String post, String key, int likeRow) {
        put(post + "/likes", null);
        Activity a = start(screen, open(screen, key));
        put(post + "/likes", 3);
        click(a, likeRow);
        assertEquals(4L, value(post + "/likes"));
    }

    static void assertOwnPostGone(String post, String uid, String section, File photo) {
        assertNull(value(post));
        assertNull(value("User/" + uid + "/mes_statut/" + section));
        assertEquals(Map.of("c9", Map.of("type", "Offre_emploi")), value("User/" + uid + "/mes_statut/Comments"));
        assertFalse(photo.exists());
    }
}

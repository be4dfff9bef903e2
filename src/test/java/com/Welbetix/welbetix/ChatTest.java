/*
 * Drives the chat screen Chatmain and the conversation list Listedesmessages with accounts made by
 * e-mail sign-up. A sent message leaves entries under both Messages/<sender>/<recipient> and
 * Messages/<recipient>/<sender>, each with an infolstmsg summary or a date. The list shows these
 * conversations newest first, ten at a time. Tests switch user with signIn, open chats through the
 * extras set by chatWith, and read rows from the grids after letting layout run.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.Welbetix.welbetix.activities.Listedesmessages;
import com.Welbetix.welbetix.serializable.messageinfo;
import com.Welbetix.welbetix.serializable.msg;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Chat with a user, list my conversations, delete a conversation. */
public class ChatTest extends AppTest {

    /** A signed-in e-mail account with a photo and its User record. */
    private static String account(String email, String name) {
        // Sign-up leaves the new account signed in, so the last account made is the current user.
        // Its photo URL and User/<uid>/nom give the chat and the list a picture and a name.
        FirebaseUser user = emailUser(email, "secret1");
        user.updateProfile(new UserProfileChangeRequest.Builder().setPhotoUri(Uri.parse("https://example.org/" + name + ".png")).build());
        idle();
        put("User/" + user.getUid() + "/nom", name);
        return user.getUid();
    }

    private static void signIn(String email) {
        // Signs the current user out before signing the existing account in with the shared
        // password.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        idle();
    }

    private static Intent chatWith(String theirId, String theirName) {
        return new Intent(RuntimeEnvironment.getApplication(), Chatmain.class)
                .putExtra("theirid", theirId).putExtra("theirpic", "https://example.org/" + theirName + ".png")
                .putExtra("theirname", theirName);
    }

    private static Chatmain chat(String theirId, String theirName) {
        return start(Chatmain.class, chatWith(theirId, theirName));
    }

    /**
     * Depth-first search for the first view of the given class. It is used for the send button and
     * the toolbar, which are found by class rather than by id.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static void send(Chatmain chat, String text) {
        type(chat, R.id.editTextmsg, text);
        // The first ImageButton in the window is taken as the send button.
        find(chat.getWindow().getDecorView(), ImageButton.class).performClick();
        idle();
    }

    /** The row the grid shows at this position. */
    private static View row(Activity screen, int grid, int position) {
        // Letting 20 ms pass lets the grid lay out its rows before a child is read.
        wait(20);
        return ((GridView) screen.findViewById(grid)).getChildAt(position);
    }

    private static int rows(Activity screen, int grid) {
        ListAdapter adapter = ((GridView) screen.findViewById(grid)).getAdapter();
        // Before data arrives the grid may have no adapter, which counts as zero rows.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A list that bounces past its top, as the frame that follows reports it. */
    private static void pullPastTheTop(Chatmain chat) {
        View grid = chat.findViewById(R.id.messages_view);
        // A negative scroll offset followed by a scroll-changed dispatch reports an overscroll
        // past the top. dispatchOnScrollChanged is not public API, so it is called by reflection,
        // and the position is then reset to 0.
        grid.scrollTo(0, -40);
        ReflectionHelpers.callInstanceMethod(grid.getViewTreeObserver(), "dispatchOnScrollChanged");
        grid.scrollTo(0, 0);
        idle();
    }

    private static String message(Chatmain chat, int position) {
        // The adapter items of the chat grid are the message texts.
        return (String) ((GridView) chat.findViewById(R.id.messages_view)).getAdapter().getItem(position);
    }

    @Test
    public void sentMessageReachesTheOtherUsersList() {
        String sara = account("sara@example.org", "Sara");
        String ali = account("ali@example.org", "Ali");
        Chatmain chat = chat(sara, "Sara");
        assertEquals("Sara", ((TextView) chat.findViewById(R.id.usermsgname)).getText().toString());
        // An empty message writes nothing, not even the sender's conversation node.
        send(chat, "");
        assertNull(value("Messages/" + ali));
        send(chat, "Salam Sara");
        assertEquals("", ((TextView) chat.findViewById(R.id.editTextmsg)).getText().toString());
        assertEquals(1, rows(chat, R.id.messages_view));
        assertEquals("Salam Sara", text(row(chat, R.id.messages_view, 0), R.id.message));
        // Rows of my own messages have no avatar view. A row of the other user's message has one,
        // as checked at the end.
        assertNull(row(chat, R.id.messages_view, 0).findViewById(R.id.currentuserimagemsg1));
        // The sender's copy of the summary names the recipient and has see set to "1", and the
        // recipient's copy gets a numeric date.
        Map<?, ?> mine = (Map<?, ?>) value("Messages/" + ali + "/" + sara + "/infolstmsg");
        assertEquals("Sara", mine.get("nom"));
        assertEquals("1", mine.get("see"));
        assertTrue(value("Messages/" + sara + "/" + ali + "/date") instanceof Long);

        signIn("sara@example.org");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.messages);
        Listedesmessages list = start(Listedesmessages.class, next(main, Listedesmessages.class));
        assertEquals(1, rows(list, R.id.gridlistmsg));
        View row = row(list, R.id.gridlistmsg, 0);
        assertEquals("Ali", text(row, R.id.hername));
        assertEquals("Salam Sara", text(row, R.id.hermsg));
        // On Sara's list, the row shows Ali's name, the last text and a visible badge.
        assertEquals("1", text(row, R.id.badge_msg));
        assertEquals(View.VISIBLE, row.findViewById(R.id.badge_msg).getVisibility());
        row.findViewById(R.id.linearmsg).performClick();
        idle();
        assertEquals("1", value("Messages/" + sara + "/" + ali + "/infolstmsg/see"));
        // Opening a conversation finishes the list and starts two screens in turn: first the chat
        // with Ali's extras, then the list again.
        assertTrue(list.isFinishing());
        Intent open = next(list, Chatmain.class);
        next(list, Listedesmessages.class);
        assertEquals(ali, open.getStringExtra("theirid"));
        assertEquals("Ali", open.getStringExtra("theirname"));
        assertEquals("https://example.org/Ali.png", open.getStringExtra("theirpic"));
        Chatmain reply = start(Chatmain.class, open);
        View theirs = row(reply, R.id.messages_view, 0);
        assertEquals("Salam Sara", text(theirs, R.id.message));
        assertNotNull(theirs.findViewById(R.id.currentuserimagemsg1));
    }

    /** An account without a photo chats; once the chat is left, new messages no longer reload its views. */
    @Test
    public void chatWithoutPhotoStopsLoadingWhenLeft() {
        String sara = account("sara@example.org", "Sara");
        String ali = emailUser("ali@example.org", "secret1").getUid();
        ActivityController<Chatmain> chat = Robolectric.buildActivity(Chatmain.class, chatWith(sara, "Sara")).setup();
        idle();
        send(chat.get(), "Salam");
        // Without a profile photo, the summary stores the text "null" as photo.
        assertEquals("null", value("Messages/" + sara + "/" + ali + "/infolstmsg/photo"));
        assertEquals(1, rows(chat.get(), R.id.messages_view));
        // Once the chat is destroyed, a message written by the other side must not change the
        // grid's row count.
        chat.destroy();
        put("Messages/" + ali + "/" + sara + "/zz", new msg("Bonjour", sara, "01/05/2024 10:00:00"));
        assertEquals(1, rows(chat.get(), R.id.messages_view));
    }

    @Test
    public void longPressDeletesOnlyMyCopy() {
        String sara = account("sara@example.org", "Sara");
        String ali = account("ali@example.org", "Ali");
        send(chat(sara, "Sara"), "Salam");
        Listedesmessages list = start(Listedesmessages.class);
        View item = row(list, R.id.gridlistmsg, 0).findViewById(R.id.linearmsg);
        // A press held 1000 ms, sent as separate down and up events, opens a dialog and leaves the
        // list neither finished nor left.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        wait(1000);
        item.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertFalse(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Dismissing the dialog keeps the conversation.
        assertNotNull(value("Messages/" + ali + "/" + sara));
        row(list, R.id.gridlistmsg, 0).findViewById(R.id.linearmsg).performLongClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Suprimer cette conversation ? ",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes only Ali's copy. Sara's copy of the same conversation stays, and the
        // list restarts itself.
        assertNull(value("Messages/" + ali + "/" + sara));
        assertNotNull(value("Messages/" + sara + "/" + ali + "/infolstmsg"));
        next(list, Listedesmessages.class);
    }

    @Test
    public void pullingPastTheTopLoadsOlderMessages() {
        String sara = account("sara@example.org", "Sara");
        String ali = account("ali@example.org", "Ali");
        DatabaseReference stored = FirebaseDatabase.getInstance().getReference("Messages").child(ali).child(sara);
        // The 24 messages alternate between the two senders, and m1 is stored first.
        for (int i = 1; i <= 24; i++) stored.push().setValue(new msg("m" + i, i % 2 == 0 ? ali : sara, "01/05/2024 10:00:00"));
        idle();
        Chatmain chat = chat(sara, "Sara");
        // Opening the chat shows the newest 20, m5 to m24.
        assertEquals(20, rows(chat, R.id.messages_view));
        assertEquals("m5", message(chat, 0));
        send(chat, "m25");
        // After m25 is sent, the grid holds 18 rows ending in m25.
        assertEquals(18, rows(chat, R.id.messages_view));
        assertEquals("m25", message(chat, 17));
        pullPastTheTop(chat);
        // Pulling past the top loads the rest, giving all 25 from m1 to m25.
        assertEquals(25, rows(chat, R.id.messages_view));
        assertEquals("m1", message(chat, 0));
        assertEquals("m25", message(chat, 24));
    }

    @Test
    public void longListShowsNewestTenThenTenMoreAtTheBottom() {
        String me = account("ali@example.org", "Ali");
        Listedesmessages empty = start(Listedesmessages.class);
        assertEquals(0, rows(empty, R.id.gridlistmsg));
        // The loading dialog is dismissed even when the user has no conversation.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Conversation i gets date 1000 + i, so u21 is the newest. Odd i stores see "1" and even i
        // stores "0".
        for (int i = 1; i <= 21; i++) {
            put("Messages/" + me + "/u" + i + "/infolstmsg",
                    new messageinfo("bonjour " + i, "User " + i, "https://example.org/u" + i + ".png", i % 2 == 0 ? "0" : "1"));
            put("Messages/" + me + "/u" + i + "/date", 1000L + i);
        }
        Listedesmessages list = start(Listedesmessages.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, rows(list, R.id.gridlistmsg));
        View newest = row(list, R.id.gridlistmsg, 0);
        assertEquals("User 21", text(newest, R.id.hername));
        // User 21 has see "1" and shows no badge, while User 20 with "0" shows one.
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.badge_msg).getVisibility());
        assertEquals(View.VISIBLE, row(list, R.id.gridlistmsg, 1).findViewById(R.id.badge_msg).getVisibility());
        GridView grid = list.findViewById(R.id.gridlistmsg);
        // Rebinding the row made for position 0 to position 1 must make the badge visible again,
        // so a reused row does not keep a hidden badge.
        View reused = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.badge_msg).getVisibility());
        ScrollView scroll = list.findViewById(R.id.scrl);
        // Scrolling to the end of the scroll view's content loads ten more, down to User 2 at row
        // 19.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        idle();
        assertEquals(20, rows(list, R.id.gridlistmsg));
        assertEquals("User 2", text(row(list, R.id.gridlistmsg, 19), R.id.hername));
        // Both the back key and the toolbar's retour2 item lead to MainActivity.
        list.onBackPressed();
        next(list, MainActivity.class);
        Toolbar toolbar = (Toolbar) find(list.getWindow().getDecorView(), Toolbar.class);
        toolbar.getMenu().performIdentifierAction(R.id.retour2, 0);
        next(list, MainActivity.class);
    }
}

/*
 * Drives the comment-notification screen lescommentaires through Robolectric against the test
 * database of AppTest. Each test first calls signIn, which fills `me`, then writes records under
 * User/<me>/mes_statut/Comments with notif before starting the screen. The static helpers build a
 * row from the grid's adapter, read its text, or tap it and return the Intent it started. The
 * tests check the row order, the "see" flag the screen writes for rows it shows, which detail
 * screen each post type opens, and paging by ten when the scroll view reaches its bottom.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.Welbetix.welbetix.activities.AfficherConcour;
import com.Welbetix.welbetix.activities.AfficherElectoMen;
import com.Welbetix.welbetix.activities.AfficherMaisson;
import com.Welbetix.welbetix.activities.AfficherOrdinateur;
import com.Welbetix.welbetix.activities.AfficherVoiture;
import com.Welbetix.welbetix.activities.Afficherdemandeserv;
import com.Welbetix.welbetix.activities.Afficheroffre;
import com.Welbetix.welbetix.activities.Afficheroffreserv;
import com.Welbetix.welbetix.activities.Afficherportable;
import com.Welbetix.welbetix.activities.afficherarticleavendre;
import com.Welbetix.welbetix.serializable.classcommentsnotif;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The comments on my posts. */
public class NotificationsTest extends AppTest {

    /**
     * Uid of the signed-in Google user; every notification path is built from it, so signIn must
     * run before notif.
     */
    private String me;

    private void signIn() {
        FirebaseUser user = googleUser("g1", "Ali", "ali@example.org");
        me = user.getUid();
        ProfileTest.user(me, "Ali");
    }

    /** A comment notification as the detail screens store it for the post owner. */
    private void notif(String key, String commenter, String type, String post, String date) {
        put("User/" + me + "/mes_statut/Comments/" + key, new classcommentsnotif(commenter, "Bien", date, type, post, "0"));
    }

    private static GridView grid(lescommentaires screen) {
        return screen.findViewById(R.id.myGridViewdcmnt);
    }

    private static View row(lescommentaires screen, int position) {
        GridView grid = grid(screen);
        // Builds a fresh row from the adapter instead of reading the one on screen, so any
        // position can be checked whether or not it is visible.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.hernamecmnt)).getText().toString();
    }

    private static Intent open(lescommentaires screen, int position) {
        row(screen, position).findViewById(R.id.linearcmnt).performClick();
        // getNextStartedActivity consumes the Intent, so each call of open sees only the start
        // caused by its own click.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("row " + position + " opened nothing", next);
        return next;
    }

    @Test
    public void myNotificationsNewestFirstOpenThePost() {
        signIn();
        ProfileTest.user("sara", "Sara");
        ProfileTest.user("karim", "Karim");
        notif("n1", "sara", "Offre_emploi", "job1", "01/02/2020 10:00:00");
        put("User/" + me + "/mes_statut/Comments/n1/see", 1);
        notif("n2", "karim", "Immobilier", "house1", ProfileTest.now());
        MainActivity main = start(MainActivity.class);
        click(main, R.id.notifications);
        lescommentaires screen = start(lescommentaires.class, next(main, lescommentaires.class));

        // Rows run from the last key to the first: n2 (Karim, dated now, shown as "À l'instant")
        // is row 0, and n1 keeps its 2020 date as stored.
        assertEquals(2, grid(screen).getAdapter().getCount());
        View first = row(screen, 0);
        assertEquals("Karim a commenté votre publication", text(first));
        assertEquals("À l'instant", ((TextView) first.findViewById(R.id.timeS)).getText().toString());
        assertEquals("Sara a commenté votre publication", text(row(screen, 1)));
        assertEquals("01/02/2020 10:00:00", ((TextView) row(screen, 1).findViewById(R.id.timeS)).getText().toString());
        assertEquals(1L, value("User/" + me + "/mes_statut/Comments/n1/see"));
        // Building the list marks each shown record seen with the number 1.
        assertEquals(1L, value("User/" + me + "/mes_statut/Comments/n2/see"));

        Intent post = open(screen, 0);
        assertEquals(AfficherMaisson.class.getName(), post.getComponent().getClassName());
        assertEquals("house1", post.getStringExtra("keyid"));
        assertEquals(Afficheroffre.class.getName(), open(screen, 1).getComponent().getClassName());

        bottomMenu(screen.getWindow().getDecorView()).performIdentifierAction(R.id.retour2, 0);
        next(screen, MainActivity.class);
        screen.onBackPressed();
        next(screen, MainActivity.class);
    }

    /** Marking a record seen does not load the list again, and a commenter's later change adds no row. */
    @Test
    public void listLoadsOnceWithOneRowPerRecord() {
        signIn();
        ProfileTest.user("sara", "Sara");
        notif("n1", "sara", "Offre_emploi", "job1", ProfileTest.now());
        lescommentaires screen = Robolectric.buildActivity(lescommentaires.class).setup().get();
        // Steps the main looper one task at a time, at most 100 times, until the adapter appears,
        // so it is caught before later tasks run; idle() then runs the rest, and the adapter must
        // still be the same object.
        for (int i = 0; i < 100 && grid(screen).getAdapter() == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        ListAdapter shown = grid(screen).getAdapter();
        idle();
        assertSame(shown, grid(screen).getAdapter());
        // Renames the commenter after loading; the row count stays 1 and the row keeps the name
        // read at load time.
        put("User/sara/nom", "Sara B");
        assertEquals(1, grid(screen).getAdapter().getCount());
        assertEquals("Sara a commenté votre publication", text(row(screen, 0)));
    }

    @Test
    public void eachKindOfPostOpensItsScreen() {
        signIn();
        ProfileTest.user("sara", "Sara");
        String[] types = {"Demande_service", "Offre_emploi", "ordinateurs", "Electromenage", "portables", "voitures",
                "Immobilier", "Offre_service", "Concour", "Charge Pubg , FreeFire", "Meubles"};
        Class<?>[] screens = {Afficherdemandeserv.class, Afficheroffre.class, AfficherOrdinateur.class, AfficherElectoMen.class,
                Afficherportable.class, AfficherVoiture.class, AfficherMaisson.class, Afficheroffreserv.class,
                AfficherConcour.class, Afficher_compte_N_P.class, afficherarticleavendre.class};
        // Keys "na" to "nk" sort in the same order as i, so record i sits at row types.length - 1
        // - i; for i = 0, Demande_service, that is row 10.
        for (int i = 0; i < types.length; i++) notif("n" + (char) ('a' + i), "sara", types[i], "post" + i, ProfileTest.now());
        lescommentaires screen = start(lescommentaires.class);

        assertEquals(types.length, grid(screen).getAdapter().getCount());
        for (int i = 0; i < types.length; i++) {
            Intent post = open(screen, types.length - 1 - i);
            assertEquals(types[i], screens[i].getName(), post.getComponent().getClassName());
            assertEquals("post" + i, post.getStringExtra("keyid"));
        }
        // Rows 1 and 0 hold the last two types; their Intents also carry the type as account_type
        // and the category as categorie.
        assertEquals("Charge Pubg , FreeFire", open(screen, 1).getStringExtra("account_type"));
        assertEquals("Meubles", open(screen, 0).getStringExtra("categorie"));
    }

    @Test
    public void scrollingToTheBottomLoadsTenMore() {
        signIn();
        for (int i = 1; i <= 25; i++) {
            // Two-digit padding keeps string order equal to number order, so n09 sorts before n10
            // and n25 comes first.
            String n = String.format("%02d", i);
            ProfileTest.user("u" + n, "Nom" + n);
            notif("n" + n, "u" + n, "Offre_emploi", "job" + n, ProfileTest.now());
        }
        lescommentaires screen = start(lescommentaires.class);
        // The first page holds 10 records, n25 down to n16.
        assertEquals(10, grid(screen).getAdapter().getCount());
        assertEquals("Nom25 a commenté votre publication", text(row(screen, 0)));
        assertEquals("Nom16 a commenté votre publication", text(row(screen, 9)));

        wait(100);
        ScrollViewExt scroll = screen.findViewById(R.id.scrl);
        // Scrolling far past the end reaches the bottom of the ScrollViewExt, which loads the next
        // ten, n15 to n06, for 20 rows.
        scroll.scrollTo(0, 100000);
        idle();
        assertEquals(20, grid(screen).getAdapter().getCount());
        assertEquals("Nom25 a commenté votre publication", text(row(screen, 0)));
        assertEquals("Nom06 a commenté votre publication", text(row(screen, 19)));
        // Only loaded rows are marked: n06, last of the second page, is 1, while n05 still holds
        // "0".
        assertEquals(1L, value("User/" + me + "/mes_statut/Comments/n06/see"));
        assertEquals("0", value("User/" + me + "/mes_statut/Comments/n05/see"));
    }
}

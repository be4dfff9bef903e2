/*
 * Opens image_layout with a post key and a type, and checks that its pager holds one page per
 * stored photo and can be paged. A job offer's photos are read under Statut/Offre_emploi, and a
 * sale category such as voitures under Statut/Vente_achat.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** See the photos of a post full screen. */
public class AlbumTest extends AppTest {

    /** image_layout as a page tap of the post's pager opens it. */
    private static ViewPager album(String type, String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), image_layout.class)
                .putExtra("keyid", key).putExtra("type", type);
        return start(image_layout.class, intent).findViewById(R.id.openimage);
    }

    @Test
    public void albumOfTwoPhotosPages() {
        put("Statut/Offre_emploi/k1/albumphoto/photo0", "https://example.org/a.png");
        put("Statut/Offre_emploi/k1/albumphoto/photo1", "https://example.org/b.png");
        put("Statut/Vente_achat/voitures/k2/albumphoto/photo0", "https://example.org/c.png");
        // The voitures photo sits in another branch, so only the two photos of k1 may be counted
        // here.
        ViewPager pager = album("Offre_emploi", "k1");
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, album("voitures", "k2").getAdapter().getCount());
    }
}

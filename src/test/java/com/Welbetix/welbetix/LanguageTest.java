/*
 * Checks that a language chosen on the Langue screen is applied to the MainActivity started
 * afterwards, for Arabic and for French.
 */
package com.Welbetix.welbetix;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.Welbetix.welbetix.activities.Langue;

import org.junit.Test;

/** Change the language. */
public class LanguageTest extends AppTest {

    @Test
    public void chosenLanguageIsAppliedToTheNextScreens() {
        emailUser("ali@example.org", "secret1");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.langue);
        Langue langue = start(Langue.class, next(main, Langue.class));
        click(langue, R.id.arabe);
        MainActivity again = start(MainActivity.class, next(langue, MainActivity.class));
        // The locale's language is read from the resources of the newly started screen, not the
        // one that started Langue.
        assertEquals("ar", again.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The same Langue instance is reused for the second choice.
        click(langue, R.id.francais);
        MainActivity french = start(MainActivity.class, next(langue, MainActivity.class));
        // The French choice must report the language "en-us" while the screen text stays French.
        assertEquals("en-us", french.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Vente et achat", ((TextView) french.findViewById(R.id.venteachat)).getText().toString());
    }
}

/*
 * Checks the value rules through MainActivity's own methods on a started activity. calculateAll
 * gives two values for English methods and four for Hebrew ones, reduceToDigit folds a number, and
 * addWordToTable stores some words. The PlusAndMinus item and the static hebrewFinalForms flag
 * change the results of later calls in the same test.
 */
package com.melsavik;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The rules the main screen's jobs rest on: letter values, signs, digit sums, what is stored. */
@RunWith(RobolectricTestRunner.class)
public class CalculationRulesTest {

    /**
     * PlusAndMinus starts on, so one tap turns the minus sign off.
     */
    private static void plusMinusOff(MainActivity a) {
        Menu menu = MainScreenTest.menu(a);
        MainScreenTest.tap(a, menu, R.id.PlusAndMinus);
    }

    @Test
    public void everyLetterCountsByEachMethod() {
        MainActivity a = Ui.start();
        // English [standard, ordinal], any case
        assertEquals(asList("4095", "351"), a.calculateAll("abcdefghijklmNOPQRSTUVWXYZ", 0));
        // Standard puts r at 90 and z at 800, so 800+5+2+90+1 = 898; ordinal gives 26+5+2+18+1 =
        // 52.
        assertEquals(asList("898", "52"), a.calculateAll("Zebra", 1));
        // Hebrew [standard, ordinal, zeros dropped, single digit]
        assertEquals(asList("1495", "253", "100", "1"), a.calculateAll("אבגדהוזחטיכלמנסעפצקרשת", 2));
        assertEquals(asList("280", "125", "28", "1"), a.calculateAll("ךםןףץ", 3));
        // ש300+ל30+ו6+ם40 = 376. Ordinal puts the finals after ת, so 21+12+6+24 = 63. Dropping
        // zeros gives 3+3+6+4 = 16, which folds to 7.
        assertEquals(asList("376", "63", "16", "7"), a.calculateAll("שלום", 5));
        MainActivity.hebrewFinalForms = true;
        // With final forms on, ך ם ן ף ץ count 500 to 900, which gives 3500; dropping zeros gives
        // 5+6+7+8+9 = 35.
        assertEquals(asList("3500", "125", "35", "8"), a.calculateAll("ךםןףץ", 2));
        assertEquals(asList("936", "63", "18", "9"), a.calculateAll("שלום", 4));
        assertEquals(asList("1495", "253", "100", "1"), a.calculateAll("אבגדהוזחטיכלמנסעפצקרשת", 2));
    }

    @Test
    public void minusSubtractsOnlyWhilePlusMinusIsOn() {
        MainActivity a = Ui.start();
        // 3+1-2+4 = 6; with the sign off it is 3+1+2+4 = 10.
        assertEquals(asList("6", "6"), a.calculateAll("ca-b+d", 0));
        assertEquals(asList("-97", "-16", "2", "-7"), a.calculateAll("ב-ק+א", 2));
        plusMinusOff(a);
        assertEquals(asList("10", "10"), a.calculateAll("ca-b+d", 0));
        assertEquals(asList("103", "22", "4", "4"), a.calculateAll("ב-ק+א", 2));
    }

    @Test
    public void reduceToDigitSumsDigitsUntilOneIsLeft() {
        MainActivity a = Ui.start();
        assertEquals("5", a.reduceToDigit("986"));
        assertEquals("9", a.reduceToDigit("99999"));
        assertEquals("1", a.reduceToDigit("10"));
        assertEquals("7", a.reduceToDigit("7"));
        // The sign survives folding: 4+7 = 11 and 1+1 = 2, giving -2.
        assertEquals("-2", a.reduceToDigit("-47"));
        plusMinusOff(a);
        assertEquals("2", a.reduceToDigit("-47"));
    }

    @Test
    public void onlyLegalWordsAreStoredAndWithPlainLetters() {
        MainActivity a = Ui.start();
        String[] labels = a.getResources().getStringArray(R.array.planets_array);
        for (String word : new String[] {"ךםןףץ שקד", "Route66", "Incomprehensible", "Quizzicalnesses",
                "quixotic jukeboxes"}) {
            // A first character above 'z' picks Hebrew standard (2); any other picks English
            // standard (0).
            int method = word.charAt(0) > 'z' ? 2 : 0;
            a.addWordToTable(word, labels[method], method, a.calculateAll(word, method));
        }
        // Every word gets a table row, but only three are stored. The Hebrew word is stored with
        // its final letters made plain, and the English words are stored in lower case.
        assertEquals(5, Ui.table(a).getCount());
        assertEquals(new HashSet<>(asList("כמנפצ שקד")), words("hebwords"));
        assertEquals(new HashSet<>(asList("quizzicalnesses", "quixotic jukeboxes")), words("engwords"));
    }

    private static HashSet<Object> words(String collection) {
        HashSet<Object> words = new HashSet<>();
        for (Map<String, Object> doc : MainScreenTest.docs(collection))
            words.add(doc.get("word"));
        return words;
    }
}

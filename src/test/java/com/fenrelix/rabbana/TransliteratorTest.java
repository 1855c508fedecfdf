/*
 * Checks the shaping of Arabic words: Transliterator picks each letter's contextual form from its
 * neighbours, a letter that does not join the next one starts a new run, and harakat keep their
 * code points without breaking the join between the letters around them. The last test checks that
 * TextConverter leaves Latin text, digits, punctuation and line breaks as they are while shaping
 * the Arabic runs among them.
 */
package com.fenrelix.rabbana;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransliteratorTest {
    private static String forms(String word) {
        return new Transliterator(word).transliterate();
    }

    @Test
    public void choosesEachFormByTheNeighbours() {
        assertEquals("\uFE8F", forms("\u0628"));
        assertEquals("\uFE91\uFE98\uFE90", forms("\u0628\u062A\u0628"));
        assertEquals("\uFEE3\uFBE9\u0670\uFEE8\uFE8E", forms("\u0645\u0649\u0670\u0646\u0627"));
    }

    @Test
    public void letterThatDoesNotJoinToTheNextBreaksTheWord() {
        assertEquals("\uFE91\uFEAA\uFE8F", forms("\u0628\u062F\u0628"));
        assertEquals("\uFEA9\uFE8D\uFEA9", forms("\u062F\u0627\u062F"));
        assertEquals("\uFE8F\uFE80\uFE8F", forms("\u0628\u0621\u0628"));
    }

    @Test
    public void harakatKeepTheirFormAndTheJoining() {
        assertEquals("\uFE91\u064E\u0651\uFE96\u0652", forms("\u0628\u064E\u0651\u062A\u0652"));
    }

    @Test
    public void nonArabicRunsPassThroughTextConverterUnchanged() {
        assertEquals("Rabbana 2:201, (x)", TextConverter.convert("Rabbana 2:201, (x)"));
        assertEquals("x\uFE91\uFE96y \uFE8F\nok", TextConverter.convert("x\u0628\u062Ay \u0628\nok"));
    }
}

/*
 * Checks that WholeWordIndexFinder reports start offsets of case-insensitive whole-word matches
 * and treats regex characters in the keyword literally.
 */
package com.pelsaria;

import com.example.util.IndexWrapper;
import com.example.util.WholeWordIndexFinder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class WholeWordIndexFinderTest {

    /**
     * Keeps only each match's start offset, in the order returned, so expectations compare as
     * integer lists.
     */
    private static List<Integer> starts(String text, String keyword) {
        List<Integer> starts = new ArrayList<Integer>();
        for (IndexWrapper index : new WholeWordIndexFinder(text).findIndexesForKeyword(keyword)) {
            starts.add(index.getStart());
        }
        return starts;
    }

    @Test
    public void findsWholeWordsIgnoringCaseAndTakesPatternCharactersLiterally() {
        String text = "Sovereign power, sovereignty and the SOVEREIGN people; sovereign2";
        // Offset 37 is the uppercase SOVEREIGN, while sovereignty and sovereign2 are skipped
        // because a letter or digit follows.
        assertEquals(Arrays.asList(0, 37), starts(text, "sovereign"));
        assertEquals(Arrays.asList(), starts(text, "sover"));
        assertEquals(Arrays.asList(0, 8), starts("(1) law (1) 1", "(1)"));
        // The dot matches only itself, so axb at offset 0 is not found.
        assertEquals(Arrays.asList(4), starts("axb a.b", "a.b"));
        assertEquals(Arrays.asList(2), starts("a * b", "*"));
    }
}

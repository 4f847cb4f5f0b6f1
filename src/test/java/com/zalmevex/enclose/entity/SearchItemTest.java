/*
 * Checks that match, given a query in another case, returns 2 by matching the item's lowered text.
 */
package com.zalmevex.enclose.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchItemTest {

    @Test
    public void filterInOtherCaseMatchesTheLoweredText() {
        SearchItem item = new SearchItem();
        item.text = "Library";
        item.lower = "library";
        item.searchText = "tsg";
        assertEquals(2, item.match("LIB", "lib", "lib"));
    }
}

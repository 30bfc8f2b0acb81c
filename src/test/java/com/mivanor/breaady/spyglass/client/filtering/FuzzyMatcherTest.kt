/*
 * Checks FuzzyMatcher's filtering and ranking on small lists, reading kept as target-and-index
 * pairs.
 */
package com.mivanor.breaady.spyglass.client.filtering

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FuzzyMatcherTest {
    @Test
    fun `keeps the targets holding the query's characters in order, ignoring case`() {
        val targets = listOf("Diamond", "dirt", "sand", "radio")
        val matcher = FuzzyMatcher(targets)
        matcher.query = "DI"
        // sand has no i after its d, so it alone drops.
        assertEquals(listOf("Diamond" to 0, "dirt" to 1, "radio" to 3), matcher.kept)
        matcher.query = "id"
        assertEquals(listOf("Diamond" to 0), matcher.kept)
        matcher.query = ""
        assertEquals(targets.withIndex().map { it.value to it.index }, matcher.kept)
    }

    @Test
    fun `ranks the shortest stretch first, then the earliest, then the original order`() {
        val matcher = FuzzyMatcher(listOf("d-i-a", "xxdia", "dia", "a dia", "dxia", "d--ia dia"))
        matcher.query = "dia"
        matcher.sortRemaining()
        // "dia", "xxdia" and "a dia" span 3, starting at 0, 2 and 2; "d--ia dia" spans 3 from 6;
        // "dxia" spans 4; "d-i-a" spans 5.
        assertEquals(listOf(2, 1, 3, 5, 4, 0), matcher.kept.map { it.second })
    }
}

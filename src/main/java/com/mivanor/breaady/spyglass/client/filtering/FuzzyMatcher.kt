package com.mivanor.breaady.spyglass.client.filtering

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class FuzzyMatcher(targets: List<String>) {
    private val all = targets.mapIndexed { index, target -> target to index }

    /**
     * The targets that match the query, each with its index in targets; sortRemaining orders them
     * best first.
     */
    var kept = all
        private set

    /** The shortest stretch of each kept target, by its index in targets, found once a query. */
    private var stretches = mapOf<Int, Pair<Int, Int>>()

    var query = ""
        set(value) {
            field = value
            stretches = all.mapNotNull { (target, index) -> stretch(target)?.let { index to it } }.toMap()
            kept = all.filter { it.second in stretches }
        }

    /** Replaces length characters of the query at start with text. */
    fun spliceString(text: String, length: Int, start: Int) {
        query = query.replaceRange(start, start + length, text)
    }

    /** Shortest stretch holding the query first, then the earliest, then the original order. */
    fun sortRemaining() {
        kept = kept.sortedWith(compareBy({ stretches[it.second]?.first }, { stretches[it.second]?.second }, { it.second }))
    }

    /**
     * Length and start of the shortest stretch of target that holds the query's characters in
     * order, ignoring case; null when there is none. E.g. "dia" in "a diamond" gives 3 to 2.
     */
    private fun stretch(target: String) = (0..target.length)
        .mapNotNull { start ->
            var matched = 0
            var end = start
            while (matched < query.length && end < target.length) {
                if (target[end++].equals(query[matched], ignoreCase = true)) matched++
            }
            (end - start to start).takeIf { matched == query.length }
        }
        .minWithOrNull(compareBy({ it.first }, { it.second }))
}

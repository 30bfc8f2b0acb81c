/*
 * Checks that ComboModule joins its modules' targets, each prefixed with its module's name, and
 * maps an index in the joined list back to one module and its own index. Each fake module records
 * its calls in calls, so the recorded strings show which module ran and with what index.
 */
package com.mivanor.breaady.spyglass.client.filtering

import net.minecraft.class_310
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ComboModuleTest {
    private val calls = mutableListOf<String>()

    private fun module(name: String, size: Int) = ComboModule.NamedModule(name, object : SearchModule {
        override fun getTargets(client: class_310) = List(size) { "$it" }
        override fun onExecute(client: class_310, selected: Int) {
            calls += "$name $selected"
        }
        override fun onExecuteShift(client: class_310, selected: Int) {
            calls += "$name shift $selected"
        }
    })

    @Test
    fun `a combined index runs its own module with the index in that module, past an empty one`() {
        val client = class_310()
        val combo = ComboModule(module("A", 2), module("Empty", 0), module("B", 3))
        assertEquals(listOf("A > 0", "A > 1", "B > 0", "B > 1", "B > 2"), combo.getTargets(client))
        // Index 1 is A's second target; index 2 is past A's two, and the empty module adds none,
        // so it is B's 0; index 4 is B's 2.
        combo.onExecute(client, 1)
        combo.onExecute(client, 2)
        combo.onExecuteShift(client, 4)
        assertEquals(listOf("A 1", "B 0", "B shift 2"), calls)
    }
}

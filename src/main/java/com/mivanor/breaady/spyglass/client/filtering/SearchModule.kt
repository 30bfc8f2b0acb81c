/*
 * Contract for a searchable source: getTargets gives the strings to list, and both callbacks get
 * an index into that same list.
 */
package com.mivanor.breaady.spyglass.client.filtering

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

@Environment(EnvType.CLIENT)
interface SearchModule {
    fun getTargets(client: class_310): List<String>
    fun onExecute(
        client: class_310,
        selected: Int,
    )
    fun onExecuteShift(
        client: class_310,
        selected: Int,
    ) {
        // Do nothing
    }
}

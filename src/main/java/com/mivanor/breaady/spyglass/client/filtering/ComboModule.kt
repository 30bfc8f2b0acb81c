/*
 * Merges several search modules into one target list, each entry prefixed with its module's name
 * and " > ", and maps a selected flat index back to the owning module as a local index. getTargets
 * must run before either execute method, since it fills starts.
 */
package com.mivanor.breaady.spyglass.client.filtering

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

@Environment(EnvType.CLIENT)
class ComboModule(val modules: List<NamedModule>) : SearchModule {
    @Environment(EnvType.CLIENT)
    data class NamedModule(val name: String, val module: SearchModule) : SearchModule by module

    constructor(vararg modules: NamedModule) : this(modules.toList())

    /**
     * Flat index where each module's targets begin; sizes 3, 0, 2 give 0, 3, 3.
     */
    var starts: List<Int> = emptyList()

    override fun getTargets(client: class_310): List<String> = modules
        .map { it.name to it.getTargets(client) }
        .also { list ->
            this.starts = list
                .map { it.second.size }
                .runningFold(0, Int::plus)
                .dropLast(1)
        }
        .flatMap { (name, targets) -> targets.map { "$name > $it" } }

    private inline fun executeWith(
        client: class_310,
        selected: Int,
        callback: SearchModule.(class_310, Int) -> Unit,
    ) {
        // last rather than first skips empty modules: with starts 0, 3, 3, selected 4 picks the
        // third module at local index 1. An empty starts throws.
        val targetModule = this.starts.withIndex().last { (_, start) -> start <= selected }

        this.modules[targetModule.index].callback(client, selected - targetModule.value)
    }

    override fun onExecute(client: class_310, selected: Int) {
        this.executeWith(client, selected, SearchModule::onExecute)
    }

    override fun onExecuteShift(client: class_310, selected: Int) {
        this.executeWith(client, selected, SearchModule::onExecuteShift)
    }
}

package com.mivanor.breaady.spyglass.client.filtering

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import net.minecraft.class_7923

@Environment(EnvType.CLIENT)
object ItemModule : SearchModule {
    /**
     * The id of every item, in registry order, so the index passed to onExecute picks the same item.
     */
    override fun getTargets(client: class_310) =
        class_7923.field_41178.map { class_7923.field_41178.method_10221(it).toString() }

    override fun onExecute(
        client: class_310,
        selected: Int,
    ) {
        client.method_1507(null)
        // Gives the item through the server's give command; nothing is sent without a connection.
        client.method_1562()?.method_45730("give @s ${getTargets(client)[selected]}")
    }
}

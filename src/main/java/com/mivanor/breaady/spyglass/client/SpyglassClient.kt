/*
 * Registers a key binding defaulting to R and attaches one end-of-tick handler that does four
 * things in order: opens a SearchScreen over item and key-bind modules, releases clearKey, counts
 * down callbacks queued by executeInFuture, and zeroes the binding's press count through the
 * accessor mixin. Each onInitializeClient call adds another handler, so it should run once.
 */
package com.mivanor.breaady.spyglass.client

import com.mivanor.breaady.spyglass.client.filtering.ComboModule
import com.mivanor.breaady.spyglass.client.filtering.ItemModule
import com.mivanor.breaady.spyglass.client.filtering.KeybindingModule
import com.mivanor.breaady.spyglass.client.mixin.KeybindAccessorMixin
import com.mivanor.breaady.spyglass.client.ui.SearchScreen
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_3675
import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
object SpyglassClient : ClientModInitializer {
    /**
     * Registration runs on the object's first access, such as the onInitializeClient call from
     * SpyglassClientInitializer.
     */
    val keybinding: class_304 = KeyBindingHelper.registerKeyBinding(
        class_304(
            "key.spyglass.test",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_R,
            "category.spyglass.test",
        )
    )

    /**
     * While this is non-null the search screen is not opened; the first tick where
     * keybinding.method_1434() is false calls method_23481(false) on it and resets it to null.
     */
    var clearKey: class_304? = null

    @Environment(EnvType.CLIENT)
    private data class ScheduledEvent(
        var ticksLeft: Int,
        private val event: () -> Unit,
    ) : () -> Unit {
        override fun invoke() = event()
    }

    private val scheduledEvents: MutableList<ScheduledEvent> = mutableListOf()

    /**
     * 指定した時間後に指定した操作を行う;
     * EndTickのタイミングで処理されるので少しズレてもいいなら使ってもいい
     */
    fun executeInFuture(ticks: Int, event: () -> Unit) {
        scheduledEvents.add(ScheduledEvent(ticks, event))
    }

    override fun onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register { client: class_310 ->
            if (SpyglassClient.clearKey == null && client.field_1755 == null && SpyglassClient.keybinding.method_1436()) {
                // Items is listed first, so its targets take the lowest indices.
                client.method_1507(SearchScreen(ComboModule(
                    ComboModule.NamedModule("Items", ItemModule),
                    ComboModule.NamedModule("Binds", KeybindingModule),
                )))
            }

            if (!SpyglassClient.keybinding.method_1434()) {
                SpyglassClient.clearKey?.let {
                    it.method_23481(false)
                    SpyglassClient.clearKey = null
                }
            }

            // Descending order puts the soonest events at the tail, so they fire first.
            SpyglassClient.scheduledEvents.sortByDescending { it.ticksLeft }

            // Iterating a snapshot lets entries be removed mid-loop; entries that callbacks add
            // through executeInFuture start counting on the next tick.
            for (event in SpyglassClient.scheduledEvents.asReversed().toList()) {
                // Removal comes before the call, so a callback may reschedule itself. With
                // executeInFuture(2, e), e fires on the second tick (2 to 1, then 1 to 0); 0 or
                // less never reaches zero here.
                if (--event.ticksLeft == 0) {
                    SpyglassClient.scheduledEvents.remove(event)
                    event()
                }
            }

            /* Clear Keybinding
             * Reset the queued press count so a held key is handled as a single press.
             */
            (SpyglassClient.keybinding as KeybindAccessorMixin).setTimesPressed(0)
        }
    }
}

/*
 * Turns the entries of client.field_1690.field_1839 into searchable strings and acts on the one
 * picked by index, so the index given to onExecute and onExecuteShift is a position in that same
 * array. onExecute closes the current screen first. Three particular entries then take their own
 * paths, and any other entry is set pressed, has timesPressed bumped through the mixin accessor
 * and is stored in SpyglassClient.clearKey. onExecuteShift leaves the screen open and shows a
 * SingleControlScreen for the entry instead.
 */
package com.mivanor.breaady.spyglass.client.filtering

import com.mivanor.breaady.spyglass.client.SpyglassClient
import com.mivanor.breaady.spyglass.client.mixin.KeybindAccessorMixin
import com.mivanor.breaady.spyglass.client.ui.SingleControlScreen
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_318

@Environment(EnvType.CLIENT)
object KeybindingModule : SearchModule {
    // "category > name", followed by the bound key when it differs from the default
    val toTarget: (class_304) -> String =
        {
            class_2561.method_43473()
                .apply {
                    method_10852(class_2561.method_43471(it.method_1423()))
                    method_27693(" > ")
                    method_10852(class_2561.method_43471(it.method_1431()))
                    // The third segment is added only when method_1415() is false; otherwise the
                    // string has just two parts.
                    if (!it.method_1415()) {
                        method_27693(" > ")
                        method_10852(it.method_16007())
                    }
                }.string
        }

    override fun getTargets(client: class_310) = client.field_1690.field_1839.map(toTarget)

    override fun onExecute(
        client: class_310,
        selected: Int,
    ) {
        // Runs before every branch, so the screen is closed even when the action itself is
        // deferred.
        client.method_1507(null)
        val selectedKey = client.field_1690.field_1839[selected]
        if (selectedKey == client.field_1690.field_1836) {
            // Toggle fullscreen and keep the option in sync with the window state
            client.method_22683().method_4500()
            // method_4498 is read after method_4500, so the option receives the state left by the
            // toggle.
            client.field_1690.method_42447().method_41748(client.method_22683().method_4498())
        } else if (selectedKey == client.field_1690.field_1835) {
            // Save a screenshot after a short delay and report the result to the player
            SpyglassClient.executeInFuture(2) {
                class_318.method_1659(client.field_1697, client.method_1522()) {
                    // With no field_1724 present, the result message is dropped.
                    client.field_1724?.method_7353(it, false)
                }
            }
        } else if (selectedKey == client.field_1690.field_1886) {
            // Press the key after a short delay instead of right away
            SpyglassClient.executeInFuture(1) {
                selectedKey.method_23481(true)
                (selectedKey as KeybindAccessorMixin).timesPressed++
                SpyglassClient.clearKey = selectedKey
            }
        } else {
            // Same three steps as the deferred branch. clearKey holds a single entry, so a later
            // press replaces the one stored before.
            selectedKey.method_23481(true)
            (selectedKey as KeybindAccessorMixin).timesPressed++
            SpyglassClient.clearKey = selectedKey
        }
    }

    override fun onExecuteShift(
        client: class_310,
        selected: Int,
    ) {
        val keyBinding = client.field_1690.field_1839[selected]
        client.method_1507(SingleControlScreen(keyBinding, client.field_1755))
    }
}

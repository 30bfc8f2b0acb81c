// Stand-in for Fabric API's KeyBindingHelper: the bindings registered join the options' allKeys.
package net.fabricmc.fabric.api.client.keybinding.v1

import net.minecraft.class_304

object KeyBindingHelper {
    val keys = mutableListOf<class_304>()

    fun registerKeyBinding(keyBinding: class_304) = keyBinding.also { keys += it }
}

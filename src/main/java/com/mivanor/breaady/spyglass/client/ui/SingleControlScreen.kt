package com.mivanor.breaady.spyglass.client.ui

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_332
import net.minecraft.class_3675
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW

/**
 * Rebinds one control: the next key pressed or mouse button clicked becomes its binding, then
 * parent is shown again.
 */
@Environment(EnvType.CLIENT)
class SingleControlScreen(val keyBinding: class_304, val parent: class_437?) :
    class_437(class_2561.method_43471(keyBinding.method_1431())) {

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape unbinds the control, as the game's controls screen does.
        bind(if (keyCode == GLFW.GLFW_KEY_ESCAPE) class_3675.field_16237 else class_3675.method_15985(keyCode, scanCode))
        return true
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        bind(class_3675.class_307.field_1672.method_1447(button))
        return true
    }

    private fun bind(key: class_3675.class_306) {
        val client = field_22787 ?: return
        client.field_1690.method_1641(keyBinding, key)
        class_304.method_1426()
        client.method_1507(parent)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)
        val client = field_22787 ?: return
        // The name, and under it the key it is bound to now.
        context.method_25303(
            client.field_39924,
            class_2561.method_43471(keyBinding.method_1431()).string,
            field_22789 / 4,
            field_22790 / 2 - 12,
            class_124.field_1068.method_532()!!,
        )
        context.method_25303(
            client.field_39924,
            keyBinding.method_16007().string,
            field_22789 / 4,
            field_22790 / 2,
            class_124.field_1054.method_532()!!,
        )
    }
}

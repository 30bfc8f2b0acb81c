/*
 * Hosts one MatcherWidget listing a SearchModule's targets and hands the chosen entry's index back
 * to the module. Every method_25426 call builds a fresh FuzzyMatcher and widget in the middle
 * three quarters of the screen, carrying over the previous text and selection. A click within the
 * widget's horizontal span, or Enter, runs the selected entry through onExecute. It goes through
 * onExecuteShift instead for button 1 or when method_25442() is true.
 */
package com.mivanor.breaady.spyglass.client.ui

import com.mivanor.breaady.spyglass.client.filtering.FuzzyMatcher
import com.mivanor.breaady.spyglass.client.filtering.SearchModule
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_437
import org.lwjgl.glfw.GLFW
import kotlin.math.roundToInt

@Environment(EnvType.CLIENT)
class SearchScreen(val module: SearchModule) : class_437(class_2561.method_43470("Search widget screen")) {
    private lateinit var matcherWidget: MatcherWidget

    override fun method_25421() = false

    override fun method_25426() {
        val client = field_22787 ?: return
        // Read before matcherWidget is replaced. On the first call both are null, which gives
        // empty text and index 0.
        val oldText = if (::matcherWidget.isInitialized) matcherWidget.method_1882() else null
        val oldSelected = if (::matcherWidget.isInitialized) matcherWidget.selected else null
        // Targets are fetched again on each call, so the list follows the module's current state.
        val matcher = FuzzyMatcher(module.getTargets(client))
        matcherWidget =
            MatcherWidget(
                matcher,
                client.field_39924,
                field_22789 * 1 / 8,
                field_22790 * 1 / 8,
                field_22789 * 3 / 4,
                field_22790 * 3 / 4,
            )
        matcherWidget.method_1880(255)
        matcherWidget.method_1858(false)
        // Goes through the overridden method_1852 so the matcher query is set too. It must run
        // before the selection restore because it clamps selected.
        matcherWidget.method_1852(oldText ?: "")
        matcherWidget.selected = oldSelected ?: 0
        method_37063(matcherWidget)
    }

    override fun method_16014(mouseX: Double, mouseY: Double) {
        // Forwarded so the widget's hover selection sees pointer moves.
        matcherWidget.method_16014(mouseX, mouseY)
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only x is tested, so a click anywhere in the column runs the current selection instead
        // of picking by row. The click is consumed even when nothing is selected.
        if (mouseX.roundToInt() in (matcherWidget.method_46426()..(matcherWidget.method_46426() + matcherWidget.method_25368()))) {
            val client = field_22787 ?: return true
            matcherWidget.selectedElement?.second?.let {
                if (button == 1) module.onExecuteShift(client, it) else module.onExecute(client, it)
            }
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            val client = field_22787 ?: return true
            matcherWidget.selectedElement?.second?.let {
                if (method_25442()) module.onExecuteShift(client, it) else module.onExecute(client, it)
            }
            return true
        }
        return super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_56131() {
        method_48265(matcherWidget)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        this.method_57735(context)
    }
}

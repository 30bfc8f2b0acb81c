/*
 * Extends the text field class_342 so its edits also feed a FuzzyMatcher. It draws the matcher's
 * kept entries as 12-pixel rows beneath the field, with one row highlighted. The list is a window
 * of maxSuggestions rows from suggestionStart. selected is the absolute index into kept, and its
 * setter scrolls the window so the selection stays visible. Arrow keys, the wheel and pointer
 * moves change selected. The text overrides update the matcher before the superclass changes the
 * text, then clamp selected.
 */
package com.mivanor.breaady.spyglass.client.ui

import com.mivanor.breaady.spyglass.client.filtering.FuzzyMatcher
import com.mivanor.breaady.spyglass.client.mixin.TextFieldAccessor
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_9848
import org.lwjgl.glfw.GLFW
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Environment(EnvType.CLIENT)
class MatcherWidget(
    val fuzzyMatcher: FuzzyMatcher,
    val textRenderer: class_327,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
) : class_342(
    textRenderer,
    x,
    y,
    width,
    height,
    class_2561.method_43473(),
) {
    private var suggestionIndex = 0
    private var suggestionStart = 0
    /**
     * One row per 12 pixels, minus one. For example, height 240 gives 19 rows, and the row after
     * the last holds "...".
     */
    private val maxSuggestions = (height / 12) - 1
    private var mouseSelectedElement: Int? = null
    /**
     * The first move only records the row, so a pointer resting where the list opens doesn't
     * override the selection.
     */
    private var mouseMovedYet = false

    // Lower end of the current selection, whichever side the cursor is on
    private val trueStart: Int
        get() = min(method_1881(), (this as TextFieldAccessor).selectionEnd)

    /**
     * Callers bound the value against kept. With 5 rows and start 0, setting 7 moves start to 3
     * and index to 4; setting 2 afterwards moves start to 2 and index to 0.
     */
    var selected: Int
        get() = suggestionStart + suggestionIndex
        set(value) {
            if (value < this.suggestionStart) {
                this.suggestionStart = value
            } else if (value >= this.suggestionStart + this.maxSuggestions) {
                this.suggestionStart = max(value - this.maxSuggestions + 1, 0)
            }
            this.suggestionIndex = value - suggestionStart
        }

    /**
     * Each kept pair holds the shown string first and the module index second. The value is null
     * when selected lies outside kept.
     */
    val selectedElement get() = fuzzyMatcher.kept.getOrNull(selected)

    override fun method_16014(mouseX: Double, mouseY: Double) {
        val element = elementAtPixelY(mouseY.roundToInt())
        // Selection only follows the pointer when it enters a different row, so keyboard choices
        // survive small moves within one row.
        if (element != mouseSelectedElement && element != null && mouseMovedYet) selected = element
        mouseMovedYet = true
        mouseSelectedElement = element
    }

    override fun method_25401(
        mouseX: Double,
        mouseY: Double,
        horizontalAmount: Double,
        verticalAmount: Double
    ): Boolean {
        // Scrolling with a negative amount moves to later entries. The event is always consumed.
        if (verticalAmount < 0) {
            if (selected != fuzzyMatcher.kept.lastIndex) selected++
        } else if (verticalAmount > 0) {
            if (selected != 0) selected--
        }
        return true
    }

    /**
     * With y 30 and pixelY 55, 24 / 12 - 1 gives row 1. The range check rejects the field line,
     * the "..." row and rows past the kept entries.
     */
    private fun elementAtPixelY(pixelY: Int) =
        ((pixelY - method_46427() - 1) / 12 - 1)
            .takeIf { it in 0 until min(maxSuggestions, fuzzyMatcher.kept.size - suggestionStart) }
            ?.plus(suggestionStart)

    /**
     * Up and down are consumed here and never reach the text field.
     */
    override fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int) = when(keyCode) {
        GLFW.GLFW_KEY_DOWN -> {
            if (selected != fuzzyMatcher.kept.lastIndex) selected++
            true
        }
        GLFW.GLFW_KEY_UP -> {
            if (selected != 0) selected--
            true
        }
        else -> super.method_25404(keyCode, scanCode, modifiers)
    }

    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        boxPadding(context, method_46426(), method_46427(), field_22758, 8, 4, 0xFFFFFFFF.toInt())
        // Drawn over the white box with one less padding, which leaves a one-pixel white frame.
        boxPadding(context, method_46426(), method_46427(), field_22758, 8, 3, 0xFF000000.toInt())
        super.method_48579(context, mouseX, mouseY, delta)

        // If we have more suggestions than we have room to draw, crop them and draw up to our limit
        fuzzyMatcher.sortRemaining()
        fuzzyMatcher.kept
            .asSequence()
            .drop(suggestionStart)
            .take(maxSuggestions)
            .map { it.first }
            .forEachIndexed { idx, it ->
                drawWord(context, it, idx, if (idx == suggestionIndex) class_124.field_1054 else class_124.field_1068)
            }
        if (fuzzyMatcher.kept.size > maxSuggestions) {
            drawWord(context, "...", maxSuggestions, class_124.field_1068)
        }
    }

    private fun boxPadding(
        context: class_332,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        padding: Int,
        color: Int,
    ) = context.method_25294(x - padding, y - padding, x + width + padding, y + height + padding, color)

    private fun resetSelected() {
        // Keeps selected within kept. Size 3 with selected 7 gives 2, and an empty kept gives -1,
        // then 0.
        selected = min(selected, fuzzyMatcher.kept.size - 1).coerceAtLeast(0)
    }

    /** WARNING: This will stomp the cursor */
    override fun method_1852(text: String) {
        fuzzyMatcher.query = text
        super.method_1852(text)
        resetSelected()
    }

    override fun method_1867(text: String) {
        // method_1866() and trueStart are read before super.method_1867 runs, so the splice
        // describes the text as it stood before the insert.
        fuzzyMatcher.spliceString(text, method_1866().length, trueStart)
        super.method_1867(text)
        resetSelected()
    }

    override fun method_55506(position: Int) {
        if (method_1866().isEmpty()) {
            // Splices "" over the span between position and trueStart; for example, trueStart 5
            // and position 2 remove 3 characters starting at 2. When method_1866() is non-empty,
            // the matcher is left alone.
            fuzzyMatcher.spliceString("", (position - trueStart).absoluteValue, min(position, trueStart))
        }
        super.method_55506(position)
        resetSelected()
    }

    private fun drawWord(
        context: class_332,
        word: String,
        idx: Int,
        color: class_124
    ) {
        // The 8-pixel strip padded by 2 makes each row background 12 pixels tall, matching the row
        // step.
        boxPadding(
            context,
            method_46426(),
            method_46427() + (idx + 1) * 12 + 2,
            field_22758,
            8,
            2,
            class_9848.method_61330(100, 2236962)
        )
        // The !! throws if method_532() returns null; only field_1054 and field_1068 are passed
        // here.
        context.method_25303(
            textRenderer,
            word,
            method_46426(),
            method_46427() + (idx + 1) * 12 + 1,
            color.method_532()!!
        )
    }
}

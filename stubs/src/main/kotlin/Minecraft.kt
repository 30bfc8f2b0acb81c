// Stand-ins for the Minecraft client classes that the mod calls, by their intermediary names; class_310.main plays the game from the console (see README).
package net.minecraft

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import org.lwjgl.glfw.GLFW.*
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.Opcodes

class class_310 {
    var field_1755: class_437? = null
    val field_1690 = class_315()
    val field_1697 = File(System.getProperty("client.runDir", "run"))
    val field_1724: class_746? = class_746()
    val field_39924 = class_327()
    private val window = class_1041()
    private val framebuffer = class_276()
    private val networkHandler: class_634? = class_634()
    private val height = Integer.getInteger("client.height", 240)
    private var mouseX = 0.0
    private var mouseY = 0.0

    /**
     * Sets the screen without closing the one before, and always sizes the new one 320 wide with
     * the client.height height; the game sizes it to the window.
     */
    fun method_1507(screen: class_437?) {
        field_1755 = screen
        screen?.method_25423(this, 320, height)
    }

    fun method_22683() = window
    fun method_1522() = framebuffer
    fun method_1562() = networkHandler

    private fun command(command: String, argument: String): Int {
        val screen = field_1755
        val numbers = argument.split(" ").mapNotNull { it.toDoubleOrNull() }
        when (command) {
            "key" -> {
                val code = class_3675.glfwKeys.getValue(argument.substringBefore(' '))
                if (screen == null) {
                    val key = class_3675.method_15985(code, 0)
                    class_304.method_1416(key, true)
                    class_304.method_1420(key)
                    class_304.method_1416(key, false)
                } else {
                    class_437.shiftDown = argument.endsWith(" shift")
                    screen.method_25404(code, 0, if (class_437.shiftDown) GLFW_MOD_SHIFT else 0)
                    class_437.shiftDown = false
                }
            }
            "type" -> argument.forEach { field_1755?.method_25400(it, 0) }
            "move" -> {
                mouseX = numbers[0]
                mouseY = numbers[1]
                screen?.method_16014(mouseX, mouseY)
            }
            "click" -> screen?.method_25402(numbers[0], numbers[1], numbers[2].toInt())
            "scroll" -> screen?.method_25401(mouseX, mouseY, 0.0, numbers[0])
            "tick" -> return numbers[0].toInt()
            else -> println("unknown command $command")
        }
        return 1
    }

    private fun tick() {
        for (key in field_1690.vanillaKeys) while (key.method_1436()) println("pressed ${key.method_1431()}")
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val client = class_310()
            generateSequence(::readLine).forEach { line ->
                println("> $line")
                repeat(client.command(line.substringBefore(' '), line.substringAfter(' ', ""))) { client.tick() }
                client.field_1755?.method_25394(class_332(), client.mouseX.toInt(), client.mouseY.toInt(), 0f)
            }
        }
    }
}

class class_315 {
    val field_1886 = class_304("key.attack", class_3675.class_307.field_1672, GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay")
    val field_1835 = class_304("key.screenshot", class_3675.class_307.field_1668, GLFW_KEY_F2, "key.categories.misc")
    val field_1836 = class_304("key.fullscreen", class_3675.class_307.field_1668, GLFW_KEY_F11, "key.categories.misc")
    val vanillaKeys = arrayOf(
        field_1886,
        class_304("key.use", class_3675.class_307.field_1672, GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay"),
        class_304("key.forward", class_3675.class_307.field_1668, GLFW_KEY_W, "key.categories.movement"),
        class_304("key.jump", class_3675.class_307.field_1668, GLFW_KEY_SPACE, "key.categories.movement"),
        class_304("key.inventory", class_3675.class_307.field_1668, GLFW_KEY_E, "key.categories.inventory"),
        class_304("key.chat", class_3675.class_307.field_1668, GLFW_KEY_T, "key.categories.multiplayer"),
        field_1835,
        field_1836,
    )
    val field_1839 = vanillaKeys + KeyBindingHelper.keys
    private val fullscreen = class_7172("fullscreen", false)

    fun method_42447() = fullscreen
    /**
     * Only rebinds; the game's options also write themselves out after a rebind.
     */
    fun method_1641(keyBinding: class_304, key: class_3675.class_306) = keyBinding.method_1422(key)
}

class class_7172<T>(private val name: String, private var value: T) {
    fun method_41748(value: T) {
        this.value = value
        println("option $name $value")
    }
}

class class_1041 {
    private var fullscreen = false

    fun method_4500() {
        fullscreen = !fullscreen
        println("window fullscreen $fullscreen")
    }

    fun method_4498() = fullscreen
}

class class_276

object class_318 {
    fun method_1659(gameDir: File, framebuffer: class_276, messageReceiver: (class_2561) -> Unit) {
        val file = File(gameDir, "screenshots/${System.currentTimeMillis()}.png")
        file.parentFile.mkdirs()
        // Writes a blank image instead of the framebuffer's contents.
        ImageIO.write(BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", file)
        println("screenshot saved $file")
        messageReceiver(class_2561.method_43470("Saved screenshot as ${file.name}"))
    }
}

class class_746 {
    fun method_7353(message: class_2561, overlay: Boolean) = println("chat ${message.string}")
}

class class_634 {
    /**
     * Prints the command instead of sending it to a server.
     */
    fun method_45730(command: String) = println("command $command")
}

class class_304(private val translationKey: String, type: class_3675.class_307, code: Int, private val category: String) {
    private val defaultKey = type.method_1447(code)
    private var boundKey = defaultKey
    private var pressed = false
    private var timesPressed = 0

    init {
        KEYS_BY_ID[translationKey] = this
        KEY_TO_BINDINGS[boundKey] = this
    }

    fun method_1436() = (timesPressed > 0).also { if (it) timesPressed-- }
    fun method_1434() = pressed
    fun method_23481(pressed: Boolean) {
        this.pressed = pressed
    }
    fun method_1423() = category
    fun method_1431() = translationKey
    fun method_1415() = boundKey == defaultKey
    fun method_16007(): class_2561 = class_2561.method_43471(boundKey.translationKey)
    fun method_1422(key: class_3675.class_306) {
        boundKey = key
    }

    companion object {
        private val KEYS_BY_ID = LinkedHashMap<String, class_304>()
        private val KEY_TO_BINDINGS = HashMap<class_3675.class_306, class_304>()
        private val CATEGORY_ORDER_MAP: MutableMap<String, Int> = HashMap()

        fun method_1420(key: class_3675.class_306) {
            KEY_TO_BINDINGS[key]?.let { it.timesPressed++ }
        }

        fun method_1416(key: class_3675.class_306, pressed: Boolean) {
            KEY_TO_BINDINGS[key]?.method_23481(pressed)
        }

        fun method_1426() {
            KEY_TO_BINDINGS.clear()
            KEYS_BY_ID.values.forEach { KEY_TO_BINDINGS[it.boundKey] = it }
        }
    }
}

class class_3675 {
    data class class_306(val type: class_307, val code: Int) {
        val translationKey
            get() = if (type == class_307.field_1672) "key.mouse.${code + 1}"
            else "key.keyboard." + glfwKeys.entries.first { it.value == code }.key.lowercase()
    }

    enum class class_307 {
        field_1668,
        field_1672;

        fun method_1447(code: Int) = class_306(this, code)
    }

    companion object {
        val field_16237 = class_307.field_1668.method_1447(GLFW_KEY_UNKNOWN)

        val glfwKeys = LinkedHashMap<String, Int>().also { keys ->
            val visitor = object : ClassVisitor(Opcodes.ASM9) {
                override fun visitField(access: Int, name: String, descriptor: String, signature: String?, value: Any?) =
                    null.also { if (name.startsWith("GLFW_KEY_")) keys[name.removePrefix("GLFW_KEY_")] = value as Int }
            }
            ClassReader(class_3675::class.java.getResourceAsStream("/org/lwjgl/glfw/GLFW.class")).accept(visitor, ClassReader.SKIP_CODE)
        }

        /**
         * scanCode is ignored; the game makes a scan-code key when keyCode is GLFW_KEY_UNKNOWN,
         * while here that gives the unknown keyboard key.
         */
        fun method_15985(keyCode: Int, scanCode: Int) = class_307.field_1668.method_1447(keyCode)
    }
}

interface class_2561 {
    val string: String

    companion object {
        fun method_43473() = class_5250("")
        fun method_43470(string: String) = class_5250(string)
        /**
         * Keeps the key itself as the string, where the game's translatable text reads as the
         * key's translation.
         */
        fun method_43471(key: String) = class_5250(key)
    }
}

class class_5250(string: String) : class_2561 {
    override var string = string
        private set

    fun method_10852(text: class_2561) = method_27693(text.string)
    fun method_27693(text: String) = apply { string += text }
}

enum class class_124(private val colorValue: Int?) {
    field_1054(0xFFFF55),
    field_1068(0xFFFFFF);

    fun method_532() = colorValue
}

object class_9848 {
    fun method_61330(alpha: Int, rgb: Int) = alpha shl 24 or (rgb and 0xFFFFFF)
}

class class_327

class class_332 {
    /**
     * Draws nothing, where the game fills the rectangle with color.
     */
    fun method_25294(x1: Int, y1: Int, x2: Int, y2: Int, color: Int) {}
    /**
     * Prints the position, color and text instead of drawing them.
     */
    fun method_25303(textRenderer: class_327, text: String, x: Int, y: Int, color: Int) = println("text $x $y ${"%06x".format(color)} $text")
}

open class class_437(title: class_2561) {
    var field_22787: class_310? = null
    var field_22789 = 0
    var field_22790 = 0
    private val children = mutableListOf<class_342>()
    private var focused: class_342? = null

    fun method_25423(client: class_310, width: Int, height: Int) {
        field_22787 = client
        field_22789 = width
        field_22790 = height
        children.clear()
        method_25426()
        method_56131()
    }

    protected open fun method_25426() {}
    protected open fun method_56131() {}
    protected fun method_48265(element: class_342) {
        focused = element
    }
    protected fun <T : class_342> method_37063(child: T) = child.also { children += it }

    open fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        method_25420(context, mouseX, mouseY, delta)
        children.forEach { it.method_48579(context, mouseX, mouseY, delta) }
    }

    open fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) = method_57735(context)
    protected fun method_57735(context: class_332) = context.method_25294(0, 0, field_22789, field_22790, 0x80101010.toInt())

    open fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Escape closes the screen without asking method_25421, unlike the game, which closes only
        // when it returns true.
        if (keyCode != GLFW_KEY_ESCAPE) return focused?.method_25404(keyCode, scanCode, modifiers) ?: false
        method_25419()
        return true
    }

    open fun method_25419() = field_22787!!.method_1507(null)
    open fun method_25400(chr: Char, modifiers: Int) = focused?.method_25400(chr, modifiers) ?: false
    open fun method_25402(mouseX: Double, mouseY: Double, button: Int) = false
    open fun method_16014(mouseX: Double, mouseY: Double) = children.forEach { it.method_16014(mouseX, mouseY) }
    open fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double) =
        children.any { it.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount) }
    open fun method_25421() = true

    companion object {
        var shiftDown = false

        /**
         * Reads a flag that the console's key command sets for one keystroke, not the state of the
         * shift keys.
         */
        fun method_25442() = shiftDown
    }
}

open class class_342(
    private val textRenderer: class_327,
    private val x: Int,
    private val y: Int,
    width: Int,
    private val height: Int,
    message: class_2561,
) {
    var field_22758 = width
    private var text = ""
    private var cursor = 0
    private var selectionEnd = 0
    private var maxLength = 32
    private var drawsBackground = true

    fun method_1881() = cursor
    fun method_1866() = text.substring(minOf(cursor, selectionEnd), maxOf(cursor, selectionEnd))
    fun method_1882() = text
    fun method_1880(maxLength: Int) {
        this.maxLength = maxLength
    }
    fun method_1858(drawsBackground: Boolean) {
        this.drawsBackground = drawsBackground
    }

    open fun method_1852(text: String) {
        this.text = text.take(maxLength)
        cursor = this.text.length
        selectionEnd = cursor
    }

    open fun method_1867(text: String) {
        val start = minOf(cursor, selectionEnd)
        val end = maxOf(cursor, selectionEnd)
        val written = text.take(maxOf(0, maxLength - this.text.length + end - start))
        this.text = this.text.replaceRange(start, end, written)
        cursor = start + written.length
        selectionEnd = cursor
    }

    open fun method_55506(position: Int) {
        if (cursor != selectionEnd) return method_1867("")
        text = text.removeRange(minOf(position, cursor), maxOf(position, cursor))
        cursor = minOf(position, cursor)
        selectionEnd = cursor
    }

    /**
     * Handles only backspace, delete, left and right; the game's text field also takes home, end,
     * select all, copy and paste.
     */
    open fun method_25404(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        when (keyCode) {
            GLFW_KEY_BACKSPACE -> method_55506(maxOf(cursor - 1, 0))
            GLFW_KEY_DELETE -> method_55506(minOf(cursor + 1, text.length))
            GLFW_KEY_LEFT, GLFW_KEY_RIGHT -> {
                cursor = (cursor + if (keyCode == GLFW_KEY_LEFT) -1 else 1).coerceIn(0, text.length)
                if (!class_437.method_25442()) selectionEnd = cursor
            }
            else -> return false
        }
        return true
    }

    open fun method_25400(chr: Char, modifiers: Int) = true.also { method_1867(chr.toString()) }

    open fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        if (drawsBackground) context.method_25294(x - 1, y - 1, x + field_22758 + 1, y + height + 1, 0xFFA0A0A0.toInt())
        context.method_25303(textRenderer, text, x, y, 0xE0E0E0)
    }

    open fun method_16014(mouseX: Double, mouseY: Double) {}
    open fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double) = false
    fun method_46426() = x
    fun method_46427() = y
    fun method_25368() = field_22758
}

class class_1792

data class class_2960(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"
}

class class_2378<T>(private val ids: Map<T, class_2960>) : Iterable<T> by ids.keys {
    fun method_10221(entry: T) = ids.getValue(entry)
}

object class_7923 {
    /**
     * Holds five items, where the game's item registry holds every item.
     */
    val field_41178 = class_2378(
        listOf("air", "stone", "diamond", "diamond_sword", "spyglass").associateBy({ class_1792() }, { class_2960("minecraft", it) })
    )
}

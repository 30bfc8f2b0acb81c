/*
 * Drives the search screen end to end: play runs the launcher in a second JVM, feeds it console
 * commands and splits the merged output at each "> " echo, so out[n] holds what the n-th command
 * and the redraw after it printed. texts and highlighted read the "text x y color text" lines that
 * drawing prints.
 */
package com.mivanor.breaady.spyglass.client

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Runs the stand-in launcher with the mod, as the README's start command does, feeding it commands;
 * returns what came before the first command, then what each command printed.
 */
fun play(vararg commands: String, height: Int = 240, main: String? = null): List<List<String>> {
    // client.height sets every screen's height, and a null main is dropped by listOfNotNull so the
    // launcher plays class_310.
    val process = ProcessBuilder(
        listOfNotNull(
            ProcessHandle.current().info().command().get(),
            "-Dclient.height=$height",
            "-Dclient.runDir=target/run",
            "-cp",
            System.getProperty("java.class.path"),
            "net.fabricmc.loader.launch.Launcher",
            main,
        )
    ).redirectErrorStream(true).start()
    // use closes stdin, which ends the child's readLine loop so it exits and waitFor returns.
    process.outputStream.bufferedWriter().use { it.write(commands.joinToString("") { "$it\n" }) }
    val blocks = mutableListOf(mutableListOf<String>())
    process.inputStream.bufferedReader().forEachLine { if (it.startsWith("> ")) blocks += mutableListOf<String>() else blocks.last() += it }
    assertEquals(0, process.waitFor(), blocks.toString())
    return blocks
}

/** The texts drawn: the input line, then the rows. */
fun List<String>.texts() = filter { it.startsWith("text ") }.map { it.split(" ", limit = 5)[4] }

/**
 * Exactly one text must be drawn in ffff55, or single throws; field 3 is the color, and limit 5
 * keeps spaces inside the text.
 */
fun List<String>.highlighted() = single { it.startsWith("text ") && it.split(" ")[3] == "ffff55" }.split(" ", limit = 5)[4]

class JobsTest {
    @Test
    fun `R opens the search screen listing every item and every binding`() {
        val binds = listOf(
            "gameplay > key.attack", "gameplay > key.use", "movement > key.forward", "movement > key.jump",
            "inventory > key.inventory", "multiplayer > key.chat", "misc > key.screenshot", "misc > key.fullscreen",
        )
        // The empty input line comes first, then items in registry order, then the game's bindings
        // in vanillaKeys order, and last the one added through KeyBindingHelper.
        assertEquals(
            listOf("") + listOf("air", "stone", "diamond", "diamond_sword", "spyglass").map { "Items > minecraft:$it" } +
                binds.map { "Binds > key.categories.$it" } + "Binds > category.spyglass.test > key.spyglass.test",
            play("key R")[1].texts(),
        )
    }

    @Test
    fun `typing filters best first, and each edit lists what typing its result afresh does`() {
        val out = play("key R", "type dia")
        val dia = out[2].texts()
        // Both diamond rows hold "dia" unbroken, the shortest possible stretch, so they lead, in
        // their original order.
        assertEquals(listOf("dia", "Items > minecraft:diamond", "Items > minecraft:diamond_sword"), dia.take(3))
        assertEquals(out[1].texts().filter { it.matches(Regex(".*d.*i.*a.*")) }.sorted(), dia.drop(1).sorted())
        // Each edit ends at "dia": three lefts in "dxia" put the cursor just before x for delete;
        // in "dxa", shift+right selects x, which typing i replaces.
        assertEquals(dia, play("key R", "type diax", "key BACKSPACE").last().texts())
        assertEquals(dia, play("key R", "type dxia", "key LEFT", "key LEFT", "key LEFT", "key DELETE").last().texts())
        assertEquals(dia, play("key R", "type dxa", "key LEFT", "key LEFT", "key RIGHT shift", "type i").last().texts())
    }

    @Test
    fun `keys, the wheel and the pointer move the highlight, scrolling the rows`() {
        // At height 120 the rows overflow into "..."; splitting on ':' and ' ' keeps each
        // highlighted row's last word.
        val out = play("key R", "key DOWN", "scroll -1", "scroll 1", "move 50 64", "move 50 76", "key DOWN", "key DOWN", "key UP", height = 120)
        assertEquals("...", out[1].texts().last())
        assertEquals(
            listOf("air", "stone", "diamond", "stone", "stone", "spyglass", "key.attack", "key.use", "key.attack"),
            out.drop(1).map { it.highlighted().split(':', ' ').last() },
        )
        // The eighth command's down scrolls the first shown row from air to stone.
        assertEquals(listOf("Items > minecraft:air", "Items > minecraft:stone"), listOf(out[7].texts()[1], out[8].texts()[1]))
        val narrowed = play("key R", *Array(12) { "key DOWN" }, "type key", "move 50 28", "move 50 76", height = 120).last()
        assertEquals(narrowed.texts()[2], narrowed.highlighted())
    }

    @Test
    fun `Enter on a binding closes the screen and the game takes one press of it`() {
        // Enter only queues the press; the next tick prints it, once.
        assertEquals(listOf(listOf("pressed key.jump"), listOf()), play("key R", "type jump", "key ENTER", "tick 1").drop(3))
        assertEquals(listOf("window fullscreen true", "option fullscreen true"), play("key R", "type fullscreen", "key ENTER")[3])
        // Screenshot prints nothing on Enter; the tick saves the file under target/run and reports
        // it in chat.
        val screenshot = play("key R", "type screenshot", "key ENTER", "tick 1")
        assertEquals(listOf<String>(), screenshot[3])
        assertTrue(File(screenshot[4][0].removePrefix("screenshot saved ")).isFile)
        assertTrue(screenshot[4][1].startsWith("chat Saved screenshot"))
        assertEquals(listOf(listOf(), listOf("pressed key.attack")), play("key R", "type attack", "key ENTER", "tick 1").drop(3))
    }

    @Test
    fun `Enter or a left click on an item gives it`() {
        assertEquals(listOf("command give @s minecraft:diamond_sword"), play("key R", "type sword", "key ENTER")[3])
        assertEquals(listOf("command give @s minecraft:stone"), play("key R", "type stone", "click 100 100 0")[3])
    }

    @Test
    fun `Shift+Enter or a right click rebinds a binding, then the search comes back`() {
        // After J rebinds jump and escape closes the search, J with no screen reaches key.jump
        // because method_1426 rebuilt the key table.
        val jump = play("key R", "type jump", "key ENTER shift", "key J", "key ESCAPE", "key J")
        assertEquals(listOf("key.jump", "key.keyboard.space"), jump[3].texts())
        assertEquals(listOf("jump", "Binds > key.categories.movement > key.jump > key.keyboard.j"), jump[4].texts())
        assertEquals(listOf("pressed key.jump"), jump[6])
        val attack = play("key R", "type a", "key DOWN", "click 100 100 1", "click 0 0 2", "key ENTER shift", "key ESCAPE")
        assertEquals("a", attack[5].texts()[0])
        // Button 2 binds key.attack to key.mouse.3, and escape on the reopened rebind screen
        // unbinds it.
        assertEquals("Binds > key.categories.gameplay > key.attack > key.mouse.3", attack[5].highlighted())
        assertEquals("Binds > key.categories.gameplay > key.attack > key.keyboard.unknown", attack[7].highlighted())
    }
}

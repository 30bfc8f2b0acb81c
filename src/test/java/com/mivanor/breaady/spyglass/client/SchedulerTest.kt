package com.mivanor.breaady.spyglass.client

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.minecraft.class_310
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Run by the launcher in place of the console, so the mod's mixins apply; prints "> tick" before each tick. */
object SchedulerRun {
    @JvmStatic
    fun main(args: Array<String>) {
        listOf(1, 3, 1).forEachIndexed { index, ticks -> SpyglassClient.executeInFuture(ticks) { println("fired $index") } }
        val client = class_310()
        repeat(3) {
            println("> tick")
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client)
        }
    }
}

class SchedulerTest {
    @Test
    fun `events due the same tick all fire then, and later ones wait`() {
        assertEquals(listOf(listOf(), listOf("fired 2", "fired 0"), listOf(), listOf("fired 1")), play(main = SchedulerRun::class.java.name))
    }
}

package com.mivanor.breaady.spyglass.client

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class SpyglassClientInitializer : ClientModInitializer {
    /**
     * All state lives in the SpyglassClient object; this class only forwards to it.
     */
    private val delegate = SpyglassClient

    override fun onInitializeClient() {
        delegate.onInitializeClient()
    }
}

/*
 * Implements Fabric's ClientModInitializer by forwarding to the SpyglassClient singleton.
 */
package com.mivanor.breaady.spyglass.client

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
class SpyglassClientInitializer : ClientModInitializer {
    override fun onInitializeClient() {
        SpyglassClient.onInitializeClient()
    }
}

// Stand-in for Fabric Loader's API: the client entrypoint type and the environment annotation.
package net.fabricmc.api

interface ClientModInitializer {
    fun onInitializeClient()
}

enum class EnvType { CLIENT, SERVER }

annotation class Environment(val value: EnvType)

// Stand-in for Fabric Loader's launcher: reads fabric.mod.json, applies its mixins with the real Mixin library,
// calls its client entrypoints, then runs the stand-in client (or the main class named as the first argument).
package net.fabricmc.loader.launch

import com.google.gson.JsonParser
import java.io.InputStream
import java.net.URL
import org.objectweb.asm.ClassReader
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.launch.MixinBootstrap
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual
import org.spongepowered.asm.mixin.MixinEnvironment
import org.spongepowered.asm.mixin.Mixins
import org.spongepowered.asm.mixin.transformer.IMixinTransformer
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory
import org.spongepowered.asm.service.IClassBytecodeProvider
import org.spongepowered.asm.service.IClassProvider
import org.spongepowered.asm.service.IGlobalPropertyService
import org.spongepowered.asm.service.IMixinInternal
import org.spongepowered.asm.service.IPropertyKey
import org.spongepowered.asm.service.MixinServiceAbstract

object Launcher {
    private val appClassLoader = Launcher::class.java.classLoader
    private val libraries = Regex("(java|javax|jdk|sun|kotlin|org|com\\.google|net\\.fabricmc\\.loader)\\..*")
    private lateinit var transformerFactory: IMixinTransformerFactory

    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("mixin.service", Service::class.java.name)
        MixinBootstrap.init()
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT)
        val mod = JsonParser().parse(appClassLoader.getResourceAsStream("fabric.mod.json")!!.reader()).asJsonObject
        // Each mixins entry is read as a plain string, while fabric.mod.json also allows an object
        // entry naming a config and an environment, which asString rejects here.
        mod.getAsJsonArray("mixins").forEach { Mixins.addConfiguration(it.asString) }
        MixinEnvironment::class.java.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase::class.java).apply {
            isAccessible = true
            invoke(null, MixinEnvironment.Phase.INIT)
            invoke(null, MixinEnvironment.Phase.DEFAULT)
        }
        val loader = GameClassLoader(transformerFactory.createTransformer())
        Thread.currentThread().contextClassLoader = loader
        // Only client entrypoints run, each made by class name through a no-argument constructor;
        // Fabric Loader also runs main entrypoints first and accepts adapter objects and method
        // references as entries.
        for (entrypoint in mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            val type = loader.loadClass(entrypoint.asString)
            type.getMethod("onInitializeClient").invoke(type.getConstructor().newInstance())
        }
        loader.loadClass(args.firstOrNull() ?: "net.minecraft.class_310").getMethod("main", Array<String>::class.java).invoke(null, args)
    }

    private fun classFile(name: String) = appClassLoader.getResourceAsStream(name.replace('.', '/') + ".class")

    /** Defines the game's and the mods' classes itself, each passed through Mixin; libraries come from the parent. */
    private class GameClassLoader(private val transformer: IMixinTransformer) : ClassLoader(appClassLoader) {
        override fun loadClass(name: String, resolve: Boolean): Class<*> = synchronized(getClassLoadingLock(name)) {
            findLoadedClass(name) ?: if (name.matches(libraries)) super.loadClass(name, resolve) else {
                val bytes = classFile(name)?.use { it.readBytes() }
                    ?: throw ClassNotFoundException(name)
                transformer.transformClassBytes(name, name, bytes).let { defineClass(name, it, 0, it.size) }
            }
        }
    }

    class Service : MixinServiceAbstract(), IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
        private data class Key(val name: String) : IPropertyKey

        private val properties = HashMap<IPropertyKey, Any?>()

        override fun getName() = "Launcher"
        override fun isValid() = true
        override fun getClassProvider() = this
        override fun getBytecodeProvider() = this
        override fun getTransformerProvider() = null
        override fun getClassTracker() = null
        override fun getAuditTrail() = null
        override fun getPlatformAgents() = emptyList<String>()
        override fun getPrimaryContainer() = ContainerHandleVirtual(getName())
        override fun getResourceAsStream(name: String): InputStream? = appClassLoader.getResourceAsStream(name)

        override fun offer(internal: IMixinInternal) {
            if (internal is IMixinTransformerFactory) transformerFactory = internal
            super.offer(internal)
        }

        override fun getClassPath() = emptyArray<URL>()
        override fun findClass(name: String) = findClass(name, true)
        override fun findClass(name: String, initialize: Boolean): Class<*> =
            Class.forName(name, initialize, Thread.currentThread().contextClassLoader)
        override fun findAgentClass(name: String, initialize: Boolean): Class<*> = Class.forName(name, initialize, appClassLoader)

        override fun getClassNode(name: String) = getClassNode(name, true, 0)
        override fun getClassNode(name: String, runTransformers: Boolean) = getClassNode(name, runTransformers, 0)
        override fun getClassNode(name: String, runTransformers: Boolean, readerFlags: Int) =
            ClassNode().also { ClassReader(classFile(name)).accept(it, readerFlags) }

        override fun resolveKey(name: String): IPropertyKey = Key(name)
        @Suppress("UNCHECKED_CAST")
        override fun <T> getProperty(key: IPropertyKey) = properties[key] as T
        override fun setProperty(key: IPropertyKey, value: Any?) {
            properties[key] = value
        }
        @Suppress("UNCHECKED_CAST")
        override fun <T> getProperty(key: IPropertyKey, defaultValue: T) = properties.getOrDefault(key, defaultValue) as T
        override fun getPropertyString(key: IPropertyKey, defaultValue: String?) = properties[key]?.toString() ?: defaultValue
    }
}

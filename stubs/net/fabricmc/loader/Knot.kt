// Stand-in for Fabric Loader: Knot, run as the system class loader, passes the classes in folders
// through the Mixin transformer and starts the mod; KnotMixinService is its Mixin service.
package net.fabricmc.loader

import com.google.gson.Gson
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import org.objectweb.asm.ClassReader
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.launch.MixinBootstrap
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual
import org.spongepowered.asm.mixin.*
import org.spongepowered.asm.mixin.transformer.*
import org.spongepowered.asm.service.*

class Knot(parent: ClassLoader) : ClassLoader(parent) {
    private var transformer: IMixinTransformer? = null
    private var launched = false

    override fun loadClass(name: String, resolve: Boolean): Class<*> = synchronized(getClassLoadingLock(name)) {
        val url = getResource(name.replace('.', '/') + ".class")
        if (url?.protocol != "file" || name.startsWith("net.fabricmc.")) return super.loadClass(name, resolve)
        if (!launched) launch()
        // Launching may have loaded this class already, as an entrypoint.
        findLoadedClass(name) ?: transformer!!.transformClassBytes(name, name, url.readBytes()).let {
            defineClass(name, it, 0, it.size)
        }
    }

    private fun launch() {
        launched = true
        System.setProperty("mixin.service", KnotMixinService::class.java.name)
        MixinBootstrap.init()
        // Each mixins entry and each main and client entrypoint is cast to a string, and both
        // entrypoint lists must be present; Fabric Loader also accepts object entries and missing
        // lists, and runs client entrypoints only on the client.
        val mod = Gson().fromJson(getResourceAsStream("fabric.mod.json")!!.reader(), Map::class.java)
        (mod["mixins"] as List<*>).forEach { Mixins.addConfiguration(it as String) }
        transformer = (MixinService.getService() as KnotMixinService).createTransformer()
        val entrypoints = mod["entrypoints"] as Map<*, *>
        (entrypoints["main"] as List<*>).forEach { (create(it) as ModInitializer).onInitialize() }
        (entrypoints["client"] as List<*>).forEach { (create(it) as ClientModInitializer).onInitializeClient() }
    }

    private fun create(name: Any?) = loadClass(name as String).getConstructor().newInstance()
}

@Suppress("UNCHECKED_CAST")
class KnotMixinService : MixinServiceAbstract(), IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    private val properties = HashMap<IPropertyKey, Any?>()

    override fun getName() = "Knot"
    override fun isValid() = true
    override fun getInitialPhase() = MixinEnvironment.Phase.DEFAULT
    override fun getClassProvider() = this
    override fun getBytecodeProvider() = this
    override fun getTransformerProvider(): ITransformerProvider? = null
    override fun getClassTracker(): IClassTracker? = null
    override fun getAuditTrail(): IMixinAuditTrail? = null
    override fun getPlatformAgents() = emptyList<String>()
    override fun getPrimaryContainer() = ContainerHandleVirtual("Knot")
    override fun getResourceAsStream(name: String) = ClassLoader.getSystemResourceAsStream(name)

    override fun getClassPath() = arrayOf<java.net.URL>()
    override fun findClass(name: String) = findClass(name, true)
    override fun findClass(name: String, initialize: Boolean): Class<*> =
        Class.forName(name, initialize, ClassLoader.getSystemClassLoader())
    override fun findAgentClass(name: String, initialize: Boolean) = findClass(name, initialize)

    override fun getClassNode(name: String) = getClassNode(name, true)
    override fun getClassNode(name: String, runTransformers: Boolean) = getClassNode(name, runTransformers, 0)
    /**
     * runTransformers is ignored, so the class file is always read as stored; Fabric Loader's
     * Mixin service returns transformed bytes when it is true.
     */
    override fun getClassNode(name: String, runTransformers: Boolean, readerFlags: Int) = ClassNode().also {
        val stream = getResourceAsStream(name.replace('.', '/') + ".class") ?: throw ClassNotFoundException(name)
        ClassReader(stream).accept(it, readerFlags)
    }

    fun createTransformer(): IMixinTransformer = getInternal(IMixinTransformerFactory::class.java).createTransformer()

    // Mixin resolves each key once and keeps it, so a fresh key object serves.
    override fun resolveKey(name: String) = object : IPropertyKey {}
    override fun <T> getProperty(key: IPropertyKey) = properties[key] as T
    override fun setProperty(key: IPropertyKey, value: Any?) { properties[key] = value }
    override fun <T> getProperty(key: IPropertyKey, default: T) = (properties[key] ?: default) as T
    override fun getPropertyString(key: IPropertyKey, default: String) = getProperty(key, default).toString()
}

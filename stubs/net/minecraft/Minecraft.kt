// Stand-in for the Minecraft classes the mixins touch, by intermediary name.
package net.minecraft

import java.util.function.Consumer

open class class_1937 // World
class class_3218 : class_1937() // ServerWorld
interface class_8149
interface class_11212
interface class_2561 // Text
interface class_1299<T : class_1297> // EntityType

abstract class class_1297(type: class_1299<*>, world: class_1937) // Entity
abstract class class_1309(world: class_1937) : class_1297(object : class_1299<class_1309> {}, world), class_8149, class_11212 {
    @JvmField protected val field_56535 = class_10630()
    fun method_6118(slot: class_1304) = field_56535.method_66659(slot) // getEquippedStack
    fun method_5673(slot: class_1304, stack: class_1799) { field_56535[slot] = stack } // equipStack
}

abstract class class_1657(world: class_1937) : class_1309(world) // PlayerEntity
class class_3222(world: class_3218) : class_1657(world) // ServerPlayerEntity

enum class class_1304 { // EquipmentSlot
    field_6169, field_6174, field_6172, field_6166;
    enum class class_1305 { field_6178 } // humanoid armor
    fun method_5925() = class_1305.field_6178
}

class class_10630 : HashMap<class_1304, class_1799>() { // EntityEquipment
    fun method_66659(slot: class_1304) = get(slot) ?: class_1799.field_8037
}

class class_2378<T> : HashMap<T, String>() { fun method_10221(entry: T) = getValue(entry) } // Registry
object class_7923 { @JvmField val field_41178 = class_2378<class_1792>() } // Registries.ITEM
object class_9334 { @JvmField val field_54196 = Any() } // DataComponentTypes.EQUIPPABLE
class class_9323(private val types: Array<out Any>) { fun method_57832(type: Any) = type in types } // ComponentMap

class class_1792(id: String, val maxDamage: Int, vararg val types: Any) { // Item
    init { class_7923.field_41178[this] = id }
    fun method_57347() = class_9323(types)
}

class class_1799(private val item: class_1792) { // ItemStack
    private var damage = 0
    fun method_7909() = item
    fun method_31574(other: class_1792) = item == other
    fun method_7936() = item.maxDamage
    fun method_7919() = damage
    fun method_7963() = method_7936() > 0
    fun method_63693(): class_2561? = null
    fun method_7956(amount: Int, world: class_3218, player: class_3222?, breakCallback: Consumer<class_1792>) =
        method_61652(damage + method_61651(amount, world, player), player, breakCallback)
    /**
     * Only the damageable check is made; Minecraft also gives zero for creative-mode players and
     * lets enchantments such as Unbreaking reduce the amount.
     */
    private fun method_61651(amount: Int, world: class_3218, player: class_3222?) = if (method_7963()) amount else 0
    private fun method_61652(damage: Int, player: class_3222?, breakCallback: Consumer<class_1792>) {
        this.damage = minOf(damage, method_7936())
        // On break this stub only calls the callback, while Minecraft also takes one item off the
        // stack.
        if (method_7963() && this.damage == method_7936()) breakCallback.accept(item)
    }
    companion object { @JvmField val field_8037 = class_1799(class_1792("minecraft:air", 0)) } // EMPTY
}

/*
 * Intercepts method_7956 on class_1799 at its head so that certain worn items do not use up their
 * last point. A stack qualifies only when there is a non-null player, the item passes a component
 * check, the item matches one of four slots that player holds, and the registry id contains one of
 * five words. For a qualifying stack, the gap method_7936() minus method_7919() picks the branch.
 * If neither branch runs, the original method continues unchanged.
 */
package com.github.dramerio.nobrokenarmor.mixin;

import java.util.function.Consumer;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1799.class)
public abstract class ItemStackMixin {

    @Shadow
    public abstract int method_7936();

    @Shadow
    public abstract int method_7919();

    @Shadow
    public abstract class_1792 method_7909();

    @Shadow
    public abstract boolean method_31574(class_1792 item);

    @Shadow
    public abstract class_2561 method_63693();

    // Keeps worn, damageable armor pieces from reaching zero durability.
    @Inject(at = @At("HEAD"), method = "method_7956", cancellable = true)
    public void damage(int amount, class_3218 world, class_3222 player, Consumer<class_1792> breakCallback, CallbackInfo ci) {
        // Computed on every call, before any check, and used only where this method
        // applies the damage itself.
        int damage = method_61651(amount, world, player);
        String key = class_7923.field_41178.method_10221(method_7909()).toString();
        // All parts must hold. The slot test compares items, not stacks, so an unworn stack of the
        // same item as a worn piece also qualifies.
        if (player != null && method_7909().method_57347().method_57832(class_9334.field_54196) && (
                method_31574(player.method_6118(class_1304.field_6169).method_7909()) ||
                        method_31574(player.method_6118(class_1304.field_6174).method_7909()) ||
                        method_31574(player.method_6118(class_1304.field_6172).method_7909()) ||
                        method_31574(player.method_6118(class_1304.field_6166).method_7909())
        ) && (
                key.contains("armor")
                        || key.contains("helmet")
                        || key.contains("chestplate")
                        || key.contains("leggings")
                        || key.contains("boots"))
        ) {
            // A gap of one or less, e.g. 100 and 99, cancels with no update at all.
            if (method_7936() - method_7919() <= 1) {
                ci.cancel();
            } else if (amount - (method_7936() - method_7919()) >= 0) {
                // Reached when amount reaches the gap, e.g. gap 5 and amount 5; leaves one point.
                method_61652(Math.min(method_7919() + damage, method_7936() - 1), player, breakCallback);
                // Cancelling skips the original body, so the damage is not applied a second time.
                ci.cancel();
            }
        }
    }

    @Shadow
    protected abstract int method_61651(int amount, class_3218 world, class_3222 player);

    /**
     * The empty body is never used; as a shadow, calls reach the target class's own method.
     */
    @Shadow
    private void method_61652(int damage, @Nullable class_3222 player, Consumer<class_1792> breakCallback) {
    }
}

/*
 * Intercepts method_6118 on class_1309 so that, for players, a piece in one of four slots that
 * passes method_7963 and has at most one point left reads as class_1799.field_8037. Other slots
 * and non-player entities fall through to the original method. Ids containing
 * "modern_industrialization:quantum_" are exempt.
 */
package com.github.dramerio.nobrokenarmor.mixin;

import net.minecraft.class_10630;
import net.minecraft.class_11212;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_7923;
import net.minecraft.class_8149;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin extends class_1297 implements class_8149, class_11212 {
    @Mutable
    @Final
    @Shadow
    protected final class_10630 field_56535;

    protected LivingEntityMixin(class_1299<? extends class_1309> entityType, class_1937 world, class_10630 entityEquipment) {
        super(entityType, world);
        this.field_56535 = entityEquipment;
    }

    // A player's nearly broken armor piece is reported as empty, so it stops counting as worn.
    @Inject(at = @At("HEAD"), method = "method_6118", cancellable = true)
    public void getEquippedStack(class_1304 slot, CallbackInfoReturnable<class_1799> cir) {
        // The type check also accepts subclasses of class_1657. The slot must belong to the
        // field_6178 group and be one of the four named slots; any other slot returns normally.
        if ((Object) this instanceof class_1657 && slot.method_5925() == class_1304.class_1305.field_6178 &&
                (slot == class_1304.field_6169 || slot == class_1304.field_6174 || slot == class_1304.field_6172 || slot == class_1304.field_6166)) {
            String key = class_7923.field_41178.method_10221(field_56535.method_66659(slot).method_7909()).toString();
            // Example: 100 minus 99 gives 1, which qualifies for the empty result.
            int remaining = field_56535.method_66659(slot).method_7936() - field_56535.method_66659(slot).method_7919();
            // Setting the return value at the head cancels the original, so even the non-empty
            // branch returns field_56535's stack directly instead of the original lookup's result.
            cir.setReturnValue((field_56535.method_66659(slot).method_7963() && remaining <= 1 && !key.contains("modern_industrialization:quantum_")) ? class_1799.field_8037 : field_56535.method_66659(slot));
        }
    }
}

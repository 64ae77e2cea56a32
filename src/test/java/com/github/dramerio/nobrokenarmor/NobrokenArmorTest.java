/*
 * Tests that armor one point from breaking reads as an empty slot, except for the quantum boots,
 * and that further damage stops one point short of the maximum.
 */
package com.github.dramerio.nobrokenarmor;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.*;
import org.junit.jupiter.api.Test;

// Runs through Knot (see pom.xml), so the stand-ins here carry the mod's mixins.
class NobrokenArmorTest {
    final class_3218 world = new class_3218();
    final class_3222 player = new class_3222(world);

    class_1799 wear(class_1304 slot, String id, int damage) {
        class_1799 stack = new class_1799(new class_1792(id, 100, class_9334.field_54196));
        // Damage is applied with no player, and the callback fails the test if the item breaks; a
        // damage of 99 leaves one of the 100 points.
        stack.method_7956(damage, world, null, item -> fail());
        player.method_5673(slot, stack);
        return stack;
    }

    @Test
    void armorWithOnePointLeftIsReportedEmpty() {
        wear(class_1304.field_6169, "minecraft:iron_helmet", 99);
        class_1799 boots = wear(class_1304.field_6166, "modern_industrialization:quantum_boots", 99);
        assertSame(class_1799.field_8037, player.method_6118(class_1304.field_6169));
        assertSame(boots, player.method_6118(class_1304.field_6166));
    }

    @Test
    void wornArmorKeepsItsLastPoint() {
        class_1799 chest = wear(class_1304.field_6174, "minecraft:iron_chestplate", 95);
        player.method_6118(class_1304.field_6174).method_7956(3, world, player, item -> fail());
        assertEquals(98, chest.method_7919());
        // Adding 2 to 98 would reach the maximum of 100 and break the item, but the test expects
        // the damage to stop at 99 with no break callback.
        player.method_6118(class_1304.field_6174).method_7956(2, world, player, item -> fail());
        assertEquals(99, chest.method_7919());
    }
}

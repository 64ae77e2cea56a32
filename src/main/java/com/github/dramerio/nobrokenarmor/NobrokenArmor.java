/*
 * Declares a common mod entry point whose initialization hook does no work.
 */
package com.github.dramerio.nobrokenarmor;

import net.fabricmc.api.ModInitializer;

public class NobrokenArmor implements ModInitializer {
    @Override
    public void onInitialize() {
    }
}

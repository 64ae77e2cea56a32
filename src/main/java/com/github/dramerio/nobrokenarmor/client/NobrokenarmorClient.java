/*
 * Declares a client-side mod entry point whose initialization hook does no work.
 */
package com.github.dramerio.nobrokenarmor.client;

import net.fabricmc.api.ClientModInitializer;

public class NobrokenarmorClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}

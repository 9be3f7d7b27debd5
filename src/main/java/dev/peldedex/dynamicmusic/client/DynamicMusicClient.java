/*
 * Prepares the client side: it makes sure the MP3 folder exists, registers a key binding that
 * defaults to the N key in its own controls category, and checks that binding after every client
 * tick. One static LocalMp3Player is handed to every DynamicMusicScreen, so the selected track and
 * its playback carry over between menus.
 */
package dev.peldedex.dynamicmusic.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class DynamicMusicClient implements ClientModInitializer {
    private static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("dynamic_music", "controls"));
    private static final LocalMp3Player MP3_PLAYER = new LocalMp3Player();

    private static class_304 openMenuKey;

    @Override
    public void onInitializeClient() {
        DynamicMusicFolders.ensureMp3FolderExists();
        openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.dynamic_music.open_menu",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_N,
                CATEGORY
        ));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // This is a while loop, so a screen is opened for every true result of method_1436 in
            // a tick, not only the first.
            while (openMenuKey.method_1436()) {
                class_310.method_1551().method_1507(new DynamicMusicScreen(MP3_PLAYER));
            }
        });
    }
}

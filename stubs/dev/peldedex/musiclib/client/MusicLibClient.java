// Replacement for MusicLib's client side, written from Dynamic Music's calls: the one controller.
package dev.peldedex.musiclib.client;

import dev.peldedex.musiclib.api.MusicController;

public final class MusicLibClient {
    private static final MusicController CONTROLLER = new MusicController();

    private MusicLibClient() {
    }

    public static MusicController controller() {
        return CONTROLLER;
    }
}

/*
 * Locates the dynamic_music/mp3 folder under the game directory and creates it along with any
 * missing parents.
 */
package dev.peldedex.dynamicmusic.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class DynamicMusicFolders {
    private DynamicMusicFolders() {
    }

    public static Path mp3Folder() {
        return FabricLoader.getInstance().getGameDir().resolve("dynamic_music").resolve("mp3");
    }

    public static void ensureMp3FolderExists() {
        try {
            // An IOException is ignored, so callers cannot count on the folder existing
            // afterwards.
            Files.createDirectories(mp3Folder());
        } catch (IOException ignored) {
        }
    }
}

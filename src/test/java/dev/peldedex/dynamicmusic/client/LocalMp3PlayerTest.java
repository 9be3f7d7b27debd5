/*
 * Tests the MP3 player on its own, without a screen. One test plays two copies of the test MP3
 * from the game's MP3 folder and counts the player's decode threads by name; the other walks the
 * playlist rules over files that do not exist. Statuses are polled because they change after the
 * calls that start playback have returned.
 */
package dev.peldedex.dynamicmusic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalMp3PlayerTest {
    /**
     * Finds live threads by the decode thread's name; callers compare the set before and after
     * their calls, so threads already running do not count.
     */
    private static Set<Thread> decodeThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("Dynamic Music MP3 Player"))
                .collect(Collectors.toSet());
    }

    private static void awaitStatus(LocalMp3Player player, String status) throws InterruptedException {
        // Polls every 20 ms up to 500 times, about ten seconds, then asserts, so a timeout fails
        // showing the last status seen.
        for (int i = 0; i < 500 && !status.equals(player.status()); i++) {
            Thread.sleep(20);
        }
        assertEquals(status, player.status());
    }

    @Test
    void nextWhilePlayingLeavesOneTrackPlaying() throws Exception {
        Path folder = Game.mp3Folder("a.mp3", "b.mp3");
        File first = folder.resolve("a.mp3").toFile();
        File second = folder.resolve("b.mp3").toFile();
        Set<Thread> before = decodeThreads();
        LocalMp3Player player = new LocalMp3Player();
        player.setPlaylist(List.of(first, second));
        player.playPlaylistFrom(0);
        player.next();
        // With the threads from before removed, exactly one new decode thread may be alive after
        // next(): the first track's must not still run beside the second's.
        Set<Thread> started = new HashSet<>(decodeThreads());
        started.removeAll(before);
        assertEquals(second, player.currentFile());
        assertEquals(1, started.size());
        // b.mp3 is the last file, so the playlist ends after it instead of wrapping to a.mp3.
        awaitStatus(player, "playlist finished");
    }

    @Test
    void playlistRules(@TempDir Path folder) throws Exception {
        LocalMp3Player player = new LocalMp3Player();
        player.playPlaylistFrom(0);
        // An empty playlist refuses to play, and play() with nothing loaded reports no file rather
        // than throwing.
        assertEquals("playlist empty", player.status());
        player.play();
        assertEquals("no file", player.status());

        File w = folder.resolve("w.mp3").toFile();
        File x = folder.resolve("x.mp3").toFile();
        File y = folder.resolve("y.mp3").toFile();
        File z = folder.resolve("z.mp3").toFile();
        player.setPlaylist(List.of(w, x, y, z));
        // Index 9 is past the four files and gives the last one, z; -2 below gives the first, w.
        player.playPlaylistFrom(9);
        // None of these files exists: the error stops playback without moving on.
        awaitStatus(player, "error: filenotfoundexception");
        assertEquals(z, player.currentFile());
        player.playPlaylistFrom(-2);
        awaitStatus(player, "error: filenotfoundexception");
        assertEquals(w, player.currentFile());

        // w keeps its new index 1, so next() is past the end.
        player.setPlaylist(List.of(x, w));
        player.next();
        assertEquals("playlist finished", player.status());
        assertNull(player.currentFile());

        // x is gone from the new playlist, so next() starts from the first file.
        player.load(x);
        player.setPlaylist(List.of(w));
        player.next();
        assertEquals(w, player.currentFile());

        // Adding a file already in the playlist leaves a single copy of it.
        player.addToPlaylist(w);
        assertEquals(List.of(w), player.playlist());

        // Removing w moves y to index 0, so next() goes on to x.
        player.addToPlaylist(y);
        player.load(y);
        player.removeFromPlaylist(w);
        player.addToPlaylist(x);
        player.next();
        assertEquals(x, player.currentFile());

        // Removing the loaded file unloads it, so nothing is current.
        player.removeFromPlaylist(x);
        assertNull(player.currentFile());
    }
}

/*
 * Checks the Minecraft tab of the Dynamic Music screen by driving the game through Game as a
 * player would: the N key binding, the 40-name list and its scroll bar, and the buttons that reach
 * the MusicLib controller. All tests share one game and one controller, held statically, so most
 * open a fresh screen with key N. Clicks aim at where the last render drew a button with that
 * label.
 */
package dev.peldedex.dynamicmusic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.peldedex.musiclib.client.VanillaMusicCatalog;

import org.junit.jupiter.api.Test;

class MinecraftTabTest {
    private static final List<String> NAMES = VanillaMusicCatalog.names();

    @Test
    void startMakesTheMp3FolderAndRegistersTheKeyOnN() throws Exception {
        Path folder = Game.mp3Folder();
        // mp3Folder() with no names leaves an empty folder that can be deleted, so start() has to
        // make it again.
        Files.delete(folder);
        String printed = Game.start();
        assertTrue(Files.isDirectory(folder));
        assertTrue(printed.contains("registered key binding key.dynamic_music.open_menu on N in category dynamic_music:controls"), printed);
    }

    @Test
    void eachPressOfNOpensANewScreenThatDoesNotPauseTheGame() {
        // A tick with no key pressed prints nothing, so no screen opens by itself.
        assertEquals("", Game.run("tick"));
        String printed = Game.run("key N", "key N");
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one counts every
        // screen line, even one at the very end of the output.
        assertEquals(2, printed.split("screen: Dynamic Music, pauses the game: false", -1).length - 1, printed);
    }

    @Test
    void tabsSwitchAndScrollingGoesBackToTheFirstRow() {
        Game.run("key N", "scroll 300 200 -1");
        Game.click("My MP3");
        assertTrue(Game.run("render").contains("text \"My Music:\""));
        Game.click("Minecraft");
        // The one-row scroll made before switching tabs is gone on return.
        assertTrue(Game.run("render").contains("text \"1-16 / 40\""));
    }

    @Test
    void theListShowsSixteenNamesDrawnToScaleAndScrollsOneRowANotch() {
        String screen = Game.run("key N", "render");
        for (int i = 0; i < 16; i++) {
            // Rows start at y 74 and step 23, so the sixteenth name sits at 419 and is the last
            // one drawn.
            assertTrue(screen.contains("button \"" + NAMES.get(i) + "\" at 232 " + (74 + i * 23) + " "), screen);
        }
        assertFalse(screen.contains(NAMES.get(16)));
        assertTrue(screen.contains("text \"1-16 / 40\""));
        // The handle is 16/40 of the 378-high track.
        assertTrue(screen.contains("fill 428 74 432 225 #ffe0e0e0"));
        // One notch down moves the view by one row: the second name takes the first row's y 74.
        screen = Game.run("scroll 300 200 -1", "render");
        assertTrue(screen.contains("text \"2-17 / 40\""));
        assertTrue(screen.contains("button \"" + NAMES.get(1) + "\" at 232 74 "));
    }

    @Test
    void scrollingIsClampedAndADragMapsOntoTheList() {
        Game.run("key N");
        assertTrue(Game.run("scroll 300 200 1", "render").contains("text \"1-16 / 40\""));
        for (int i = 0; i < 30; i++) {
            // Ninety rows down clamp to the largest offset, 40 minus 16 = 24, shown as 25-40.
            Game.run("scroll 300 200 -3");
        }
        assertTrue(Game.run("render").contains("text \"25-40 / 40\""));
        // The middle of the track, 74 to 452, is offset 12 of 24.
        String screen = Game.run("drag 430 263", "render");
        assertTrue(screen.contains("text \"13-28 / 40\""));
        // The handle is 151 high, so at offset 12 its top is 74 plus half of the 227 spare pixels,
        // 187 after rounding down, and its bottom 338.
        assertTrue(screen.contains("fill 428 187 432 338 #ffe0e0e0"));
        // A drag at x 420, left of the track, changes nothing; one at x 434 still moves the list,
        // and y 10, above the track, clamps it to the first row.
        assertTrue(Game.run("drag 420 400", "render").contains("text \"13-28 / 40\""));
        assertTrue(Game.run("drag 434 10", "render").contains("text \"1-16 / 40\""));
    }

    @Test
    void clickingANameStopsTheMp3PlayerThenPlaysThatTrack() throws Exception {
        Game.mp3Folder("a.mp3");
        Game.run("key N");
        Game.click("My MP3");
        Game.click("a.mp3");
        Game.renderUntil("Status: playing");
        Game.click("Pause");
        Game.renderUntil("Status: paused");
        Game.click("Minecraft");
        // Playing a game track stops the MP3 player but keeps its file loaded, as the My MP3 tab
        // then shows.
        assertTrue(Game.click(NAMES.get(1)).contains("MusicLib: playing " + NAMES.get(1)));
        Game.click("My MP3");
        assertTrue(Game.run("render").contains("Status: loaded"));
    }

    @Test
    void transportButtonsReachTheController() {
        Game.run("key N");
        Game.click(NAMES.get(0));
        assertTrue(Game.click("Pause").contains("MusicLib: paused " + NAMES.get(0)));
        assertTrue(Game.click("Resume").contains("MusicLib: playing " + NAMES.get(0)));
        // The track after a skip depends on shuffle and repeat, which the shared controller keeps
        // between tests, so any playing line passes.
        assertTrue(Game.click("Skip").contains("MusicLib: playing "));
        assertTrue(Game.click("Stop").contains("MusicLib: stopped"));
    }

    @Test
    void volumeStepsByATenthUpToOne() {
        Game.run("key N");
        // From 75%, one step down gives 65%; three steps up reach 95%, and the fourth stops at
        // 100% instead of 105%.
        assertTrue(Game.click("- Volume").contains("MusicLib: volume 65%"));
        assertTrue(Game.run("render").contains("text \"Volume: 65%\""));
        Game.click("+ Volume");
        Game.click("+ Volume");
        Game.click("+ Volume");
        assertTrue(Game.click("+ Volume").contains("MusicLib: volume 100%"));
    }

    @Test
    void shuffleTogglesAndRepeatCyclesNoneOneAll() {
        Game.run("key N");
        assertTrue(Game.click("Shuffle: off").contains("MusicLib: shuffle on"));
        assertTrue(Game.click("Shuffle: on").contains("MusicLib: shuffle off"));
        // The label shows the mode in lower case while the controller prints the enum name; the
        // cycle wraps from ALL back to NONE.
        assertTrue(Game.click("Repeat: none").contains("MusicLib: repeat ONE"));
        assertTrue(Game.click("Repeat: one").contains("MusicLib: repeat ALL"));
        assertTrue(Game.click("Repeat: all").contains("MusicLib: repeat NONE"));
        assertTrue(Game.run("render").contains("button \"Repeat: none\""));
    }
}

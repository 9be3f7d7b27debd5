/*
 * Checks the My MP3 tab against the game's MP3 folder, which Game.mp3Folder empties and refills
 * with copies of the test MP3 in most tests. Every screen drives the same MP3 player, so playback
 * started on one screen is seen from the next. Statuses are awaited with renderUntil because
 * playback moves on by itself. The file picker and the desktop opener are steered through files
 * named by the ZENITY_PICK and XDG_OPEN_LOG environment variables.
 */
package dev.peldedex.dynamicmusic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MyMp3TabTest {
    private static String openTab() {
        Game.run("key N");
        Game.click("My MP3");
        return Game.run("render");
    }

    @Test
    void theFolderSMp3FilesAreListedSortedWithTheirLinesClearOfTheButtons() throws Exception {
        Path folder = Game.mp3Folder("b.MP3", "a.mp3");
        // notes.txt must be left out, while b.MP3 shows that the extension matches regardless of
        // case.
        Files.writeString(folder.resolve("notes.txt"), "not music");
        String screen = openTab();
        assertTrue(screen.contains("text \"2 tracks\""));
        // Sorted by name, a.mp3 takes the first row at y 92 and b.MP3 the next one, 23 lower.
        assertTrue(screen.contains("button \"a.mp3\" at 232 92 ") && screen.contains("button \"b.MP3\" at 232 115 "), screen);
        assertFalse(screen.contains("notes.txt"));
        for (String line : new String[] {"Current: No MP3 loaded", "Status: ", "Volume: 75%", "Folder: " + folder}) {
            // '.' does not match line breaks, so the greedy pattern stays inside one drawn line.
            Matcher text = Pattern.compile("text \"" + Pattern.quote(line) + ".*\" at (\\d+) (\\d+)").matcher(screen);
            assertTrue(text.find(), line);
            int x = Integer.parseInt(text.group(1));
            int y = Integer.parseInt(text.group(2));
            Matcher button = Pattern.compile("button \".*\" at (\\d+) (\\d+) size (\\d+)x(\\d+)").matcher(screen);
            while (button.find()) {
                int left = Integer.parseInt(button.group(1));
                int top = Integer.parseInt(button.group(2));
                // A line is covered when its left end falls inside a button and its 9 pixels of
                // height overlap the button's rows: text at y 100 clashes with a button from 91,
                // 20 high, as 109 > 91 and 100 < 111.
                boolean covered = x >= left && x < left + Integer.parseInt(button.group(3))
                        && y + 9 > top && y < top + Integer.parseInt(button.group(4));
                assertFalse(covered, line + " is under " + button.group());
            }
        }
        Files.copy(folder.resolve("a.mp3"), folder.resolve("c.mp3"));
        Game.click("Refresh List");
        assertTrue(Game.run("render").contains("text \"3 tracks\""));
        // Seven tracks are listed but only six rows are drawn, so 7.mp3 gets no button.
        Game.mp3Folder("1.mp3", "2.mp3", "3.mp3", "4.mp3", "5.mp3", "6.mp3", "7.mp3");
        Game.click("Refresh List");
        screen = Game.run("render");
        assertTrue(screen.contains("text \"7 tracks\"") && screen.contains("button \"6.mp3\""));
        assertFalse(screen.contains("button \"7.mp3\""));
        Game.mp3Folder();
        Game.click("Refresh List");
        assertTrue(Game.run("render").contains("text \"No playlist. Press Refresh List or Add MP3.\""));
    }

    @Test
    void clickingARowPlaysItThenTheNextUntilThePlaylistFinishes() throws Exception {
        Path folder = Game.mp3Folder("a.mp3", "b.mp3");
        openTab();
        // Gone once listed, b.mp3 fails when it comes next, and its error stays on the screen.
        Files.delete(folder.resolve("b.mp3"));
        // Starting an MP3 first stops the MusicLib controller.
        assertTrue(Game.click("a.mp3").contains("MusicLib: stopped"));
        assertTrue(Game.renderUntil("Status: error: filenotfoundexception").contains("Current: b.mp3"));
        Game.click("Refresh List");
        // After the refresh only a.mp3 is listed, so Play All ends with the playlist finished
        // rather than an error.
        Game.click("Play All");
        Game.renderUntil("Status: playlist finished");
    }

    @Test
    void stopNextPauseAndResumeDriveTheOnePlayerThatEveryScreenShares() throws Exception {
        Game.mp3Folder("a.mp3");
        openTab();
        Game.click("a.mp3");
        Game.click("Stop");
        // Stop keeps the file loaded; Next then finds no later track in the one-file playlist.
        Game.renderUntil("Status: loaded");
        Game.click("Next");
        Game.renderUntil("Status: playlist finished");
        Game.click("a.mp3");
        Game.renderUntil("Status: playing");
        Game.click("Pause");
        Game.renderUntil("Status: paused");
        // A new screen shows the same file and paused state, and its Resume continues playback.
        openTab();
        Game.renderUntil("Current: a.mp3");
        Game.click("Resume");
        Game.renderUntil("Status: playing");
        Game.renderUntil("Status: playlist finished");
    }

    @Test
    void clearStopsPlaybackAndEmptiesThePlaylist() throws Exception {
        Game.mp3Folder("a.mp3");
        openTab();
        Game.click("a.mp3");
        Game.click("Clear");
        String screen = Game.renderUntil("Status: idle");
        assertTrue(screen.contains("text \"0 tracks\"") && screen.contains("Current: No MP3 loaded"));
    }

    @Test
    void addMp3ListsThePickedFileAsCurrentAndACancelChangesNothing(@TempDir Path elsewhere) throws Exception {
        Game.mp3Folder("a.mp3");
        Path picked = Files.copy(Path.of("src/test/resources/a.mp3"), elsewhere.resolve("picked.mp3"));
        Path pick = Path.of(System.getenv("ZENITY_PICK"));
        // The file named by ZENITY_PICK holds the path to pick; this one lies outside the MP3
        // folder yet joins the list and becomes current, loaded but not playing.
        Files.writeString(pick, picked.toString());
        openTab();
        Game.click("Add MP3");
        String screen = Game.run("render");
        assertTrue(screen.contains("text \"2 tracks\"") && screen.contains("button \"picked.mp3\""), screen);
        assertTrue(screen.contains("Current: picked.mp3") && screen.contains("Status: loaded"));
        Files.delete(pick);
        Game.click("Add MP3");
        // With the pick file gone, a second Add MP3 must leave the rendered screen exactly as it
        // was.
        assertEquals(screen, Game.run("render"));
    }

    @Test
    void openFolderMakesTheFolderAgainAndAsksTheDesktopToOpenIt() throws Exception {
        Path folder = Game.mp3Folder();
        Path log = Path.of(System.getenv("XDG_OPEN_LOG"));
        // The old log is removed so only this click's opening can satisfy the last check.
        Files.deleteIfExists(log);
        openTab();
        // Deleting the folder after the tab opened makes Open Folder create it again before
        // opening it.
        Files.delete(folder);
        Game.click("Open Folder");
        assertTrue(Files.isDirectory(folder));
        assertEquals(folder.toString(), Files.readString(log).strip());
    }

    @Test
    void volumeButtonsOnThisTabGoToThePlayerNotTheController() {
        openTab();
        // On this tab the volume buttons print no MusicLib line and only change the tab's own
        // reading.
        assertFalse(Game.click("- Volume").contains("MusicLib"));
        assertTrue(Game.run("render").contains("text \"Volume: 65%\""));
        Game.click("+ Volume");
        assertTrue(Game.run("render").contains("text \"Volume: 75%\""));
    }
}

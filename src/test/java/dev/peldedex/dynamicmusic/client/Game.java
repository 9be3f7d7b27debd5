package dev.peldedex.dynamicmusic.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInGame;

/**
 * Drives the stand-in game as a player does, and returns what it printed.
 */
final class Game {
    private static StandInGame game;

    private Game() {
    }

    static synchronized String start() {
        return printed(() -> game = new StandInGame());
    }

    static synchronized String run(String... commands) {
        if (game == null) {
            start();
        }
        return printed(() -> {
            for (String command : commands) {
                game.run(command);
            }
        });
    }

    /**
     * Clicks the middle of the button with this label, where the last render drew it.
     */
    static String click(String label) {
        String screen = run("render");
        Matcher button = Pattern.compile("button \"" + Pattern.quote(label) + "\" at (\\d+) (\\d+) size (\\d+)x(\\d+)").matcher(screen);
        assertTrue(button.find(), label + " is not on the screen:\n" + screen);
        int x = Integer.parseInt(button.group(1)) + Integer.parseInt(button.group(3)) / 2;
        int y = Integer.parseInt(button.group(2)) + Integer.parseInt(button.group(4)) / 2;
        return run("click " + x + " " + y);
    }

    /**
     * Renders until the screen shows the text, for ten seconds at most.
     */
    static String renderUntil(String text) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        String screen = run("render");
        while (!screen.contains(text) && System.nanoTime() < end) {
            Thread.sleep(2);
            screen = run("render");
        }
        assertTrue(screen.contains(text), text + " never showed:\n" + screen);
        return screen;
    }

    /**
     * Empties the game's MP3 folder, then fills it with copies of the test MP3 under these names. Its
     * twenty seconds take long enough to decode for a click to land while it plays.
     */
    static Path mp3Folder(String... names) throws IOException {
        Path folder = DynamicMusicFolders.mp3Folder();
        if (Files.exists(folder)) {
            try (var files = Files.list(folder)) {
                for (Path file : files.toList()) {
                    Files.delete(file);
                }
            }
        }
        Files.createDirectories(folder);
        for (String name : names) {
            Files.copy(Path.of("src/test/resources/a.mp3"), folder.resolve(name));
        }
        return folder;
    }

    private static String printed(Action action) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        } finally {
            System.setOut(console);
        }
        return printed.toString();
    }

    private interface Action {
        void run() throws Exception;
    }
}

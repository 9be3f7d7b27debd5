// Replacement for MusicLib's music controller, written from Dynamic Music's calls. It keeps the
// playback state and prints one line for each call instead of playing the game's sounds.
package dev.peldedex.musiclib.api;

import java.util.List;
import java.util.Random;

import dev.peldedex.musiclib.client.VanillaMusicCatalog;

public final class MusicController {
    private final Random random = new Random();
    private MusicTrack current;
    private boolean paused;
    private boolean shuffle;
    private RepeatMode repeatMode = RepeatMode.NONE;

    public void playNow(MusicTrack track) {
        current = track;
        paused = false;
        printState();
    }

    public void pause() {
        paused = current != null;
        printState();
    }

    public void resume() {
        paused = false;
        printState();
    }

    public void stop() {
        current = null;
        paused = false;
        printState();
    }

    /**
     * Repeat one keeps the track; shuffle picks another at random; else the next in the catalog,
     * wrapping after the last only with repeat all.
     */
    public void skip() {
        if (current != null && repeatMode != RepeatMode.ONE) {
            List<String> names = VanillaMusicCatalog.names();
            int index = names.indexOf(current.id());
            if (shuffle && names.size() > 1) {
                int other = random.nextInt(names.size() - 1);
                index = other >= index ? other + 1 : other;
            } else if (index + 1 < names.size() || repeatMode == RepeatMode.ALL) {
                index = (index + 1) % names.size();
            } else {
                index = -1;
            }
            current = index < 0 ? null : new MusicTrack(names.get(index));
        }
        paused = false;
        printState();
    }

    public void setVolume(float volume) {
        System.out.println("MusicLib: volume " + Math.round(volume * 100) + "%");
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
        System.out.println("MusicLib: shuffle " + (shuffle ? "on" : "off"));
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        System.out.println("MusicLib: repeat " + repeatMode);
    }

    private void printState() {
        System.out.println("MusicLib: " + (current == null ? "stopped" : (paused ? "paused " : "playing ") + current.id()));
    }
}

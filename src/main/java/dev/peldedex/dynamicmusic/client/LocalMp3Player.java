/*
 * Plays local MP3 files through Java Sound. Each track is decoded with JLayer's Bitstream and
 * Decoder on its own daemon thread, and 16-bit PCM is written to a SourceDataLine opened from the
 * first frame's rate and channels. Other threads steer playback through volatile flags: running
 * ends the loop, paused parks it on pauseLock, and status is text the screen polls. currentIndex
 * is currentFile's position in the playlist, or -1 when it is not there, and is recomputed
 * whenever either changes. On a natural end the decode thread itself calls next, which starts the
 * following file or stops after the last one.
 */
package dev.peldedex.dynamicmusic.client;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public final class LocalMp3Player {
    private final Object pauseLock = new Object();
    private final List<File> playlist = new ArrayList<>();
    private volatile File currentFile;
    private volatile int currentIndex = -1;
    private volatile boolean running;
    private volatile boolean paused;
    /**
     * Guards advanceAfterFinish against running again while it is already advancing.
     */
    private volatile boolean advancing;
    private volatile String status = "idle";
    private volatile float volume = 0.75F;
    /**
     * The current decode thread, which stopPlaybackThread joins before a new one starts.
     */
    private Thread thread;
    /**
     * Opened lazily by ensureLine on the decode thread and set to null by closeLine.
     */
    private SourceDataLine line;

    /**
     * Stops any playback and selects the file without starting it; the index is -1 if the file is
     * not in the playlist.
     */
    public void load(File file) {
        stop();
        currentFile = file;
        currentIndex = playlist.indexOf(file);
        status = "loaded";
    }

    public void loadAndPlay(File file) {
        load(file);
        play();
    }

    /**
     * Copies the files and leaves playback running; if the current file is missing from the new
     * list its index becomes -1, so next starts again at 0.
     */
    public void setPlaylist(List<File> files) {
        playlist.clear();
        playlist.addAll(files);
        if (currentFile != null) {
            currentIndex = playlist.indexOf(currentFile);
        }
    }

    /**
     * Returns an unmodifiable snapshot, so callers cannot change the list.
     */
    public List<File> playlist() {
        return List.copyOf(playlist);
    }

    public void addToPlaylist(File file) {
        // Duplicates are judged by File.equals, which compares path names.
        if (!playlist.contains(file)) {
            playlist.add(file);
        }
    }

    public void removeFromPlaylist(File file) {
        playlist.remove(file);
        if (file.equals(currentFile)) {
            stop();
            currentFile = null;
            currentIndex = -1;
        } else if (currentFile != null) {
            currentIndex = playlist.indexOf(currentFile);
        }
    }

    public void clearPlaylist() {
        stop();
        playlist.clear();
        currentFile = null;
        currentIndex = -1;
        status = "idle";
    }

    public void playPlaylistFrom(int index) {
        if (playlist.isEmpty()) {
            status = "playlist empty";
            return;
        }
        // Clamps out-of-range indexes: 9 on a four-file list plays index 3, and -2 plays index 0.
        int safeIndex = Math.max(0, Math.min(index, playlist.size() - 1));
        currentIndex = safeIndex;
        currentFile = playlist.get(safeIndex);
        play();
    }

    public void next() {
        if (playlist.isEmpty()) {
            stop();
            status = "playlist empty";
            return;
        }

        // With no current index, playback starts at 0; past the last file it stops and clears the
        // selection.
        int nextIndex = currentIndex < 0 ? 0 : currentIndex + 1;
        if (nextIndex >= playlist.size()) {
            stop();
            currentIndex = -1;
            currentFile = null;
            status = "playlist finished";
            return;
        }
        playPlaylistFrom(nextIndex);
    }

    public void play() {
        if (currentFile == null) {
            status = "no file";
            return;
        }

        // The old thread is stopped and joined first, because setting running to true while it
        // still ran would keep it decoding as well.
        stopPlaybackThread();
        running = true;
        paused = false;
        thread = new Thread(this::decodeLoop, "Dynamic Music MP3 Player");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Sets only a flag; the decode thread parks before it decodes its next frame.
     */
    public void pause() {
        if (running) {
            paused = true;
            status = "paused";
        }
    }

    public void resume() {
        if (!running) {
            return;
        }
        // Notifying under the lock wakes a thread parked in waitIfPaused.
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
        status = "playing";
    }

    public void stop() {
        stopPlaybackThread();
        status = currentFile == null ? "idle" : "loaded";
    }

    public void setVolume(float volume) {
        // Clamped to 0..1 and applied at once if a line is open; otherwise ensureLine applies it.
        this.volume = Math.max(0.0F, Math.min(1.0F, volume));
        applyVolume();
    }

    public File currentFile() {
        return currentFile;
    }

    public String status() {
        return status;
    }

    private void decodeLoop() {
        status = "playing";
        // currentFile is read once, when the thread starts.
        try (BufferedInputStream input = new BufferedInputStream(new FileInputStream(currentFile))) {
            Bitstream bitstream = new Bitstream(input);
            Decoder decoder = new Decoder();
            while (running) {
                Header header = bitstream.readFrame();
                // A null header marks the end of the stream.
                if (header == null) {
                    break;
                }
                // Waiting happens after the header is read, so a resumed thread decodes the frame
                // it already holds.
                waitIfPaused();
                SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                ensureLine(output);
                writeSamples(output);
                bitstream.closeFrame();
            }
            // At a natural end the line plays out what it still holds, as closeLine discards it.
            SourceDataLine activeLine = line;
            if (running && activeLine != null) {
                activeLine.drain();
            }
            if (running) {
                status = "finished";
            }
        } catch (Exception exception) {
            // Any failure ends the track without advancing, since only the status finished
            // triggers next.
            status = "error: " + exception.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        } finally {
            closeLine();
            running = false;
            paused = false;
            // stop() clears running before the loop ends, so a stopped track never reaches
            // finished and does not advance.
            if ("finished".equals(status)) {
                advanceAfterFinish();
            }
        }
    }

    /**
     * Runs on the finishing decode thread: next leads to play, whose stopPlaybackThread skips
     * joining the current thread, starts the new thread, and lets this one end.
     */
    private void advanceAfterFinish() {
        if (advancing) {
            return;
        }
        advancing = true;
        try {
            next();
        } finally {
            advancing = false;
        }
    }

    private void waitIfPaused() throws InterruptedException {
        synchronized (pauseLock) {
            // Both flags are checked again after each wake, so a stop during a pause also releases
            // the thread.
            while (running && paused) {
                pauseLock.wait();
            }
        }
    }

    private void ensureLine(SampleBuffer output) throws Exception {
        if (line != null) {
            return;
        }

        // The line's format comes from the first decoded frame, for example 44100 Hz stereo as
        // 16-bit signed little-endian samples.
        AudioFormat format = new AudioFormat(output.getSampleFrequency(), 16, output.getChannelCount(), true, false);
        line = AudioSystem.getSourceDataLine(format);
        line.open(format);
        applyVolume();
        line.start();
    }

    private void writeSamples(SampleBuffer output) {
        short[] samples = output.getBuffer();
        int length = output.getBufferLength();
        // 16-bit signed little-endian PCM
        byte[] bytes = new byte[length * 2];
        // getBufferLength counts interleaved shorts; a sample of 0x1234 is written as 0x34 then
        // 0x12.
        for (int i = 0; i < length; i++) {
            short sample = samples[i];
            bytes[i * 2] = (byte) sample;
            bytes[i * 2 + 1] = (byte) (sample >>> 8);
        }
        // write blocks until the line accepts the data, which paces decoding to playback.
        line.write(bytes, 0, bytes.length);
    }

    private void applyVolume() {
        SourceDataLine activeLine = line;
        if (activeLine == null || !activeLine.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            return;
        }

        FloatControl gain = (FloatControl) activeLine.getControl(FloatControl.Type.MASTER_GAIN);
        // A linear volume becomes decibels: 0.75 gives about -2.5 dB, 0.5 gives -6 dB, and 0 is
        // raised to 0.0001 (-80 dB) before being clamped to the control's range.
        float clamped = Math.max(0.0001F, volume);
        float decibels = 20.0F * (float) Math.log10(clamped);
        gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), decibels)));
    }

    private void stopPlaybackThread() {
        // running is cleared and waiters are notified first, so a paused thread wakes and sees the
        // stop.
        running = false;
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
        // Closing the line before the join releases a decode thread blocked in write, since a
        // stopped, flushed or closed line no longer blocks.
        closeLine();
        // The old decode thread must have ended before a new one starts, or two tracks sound at
        // once. The decode thread itself, advancing after a natural end, does not wait for itself.
        Thread previous = thread;
        if (previous != null && previous != Thread.currentThread()) {
            try {
                previous.join();
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void closeLine() {
        // The field is cleared first so the next ensureLine opens a fresh line; flush drops the
        // audio still buffered.
        SourceDataLine activeLine = line;
        line = null;
        if (activeLine != null) {
            activeLine.stop();
            activeLine.flush();
            activeLine.close();
        }
    }
}

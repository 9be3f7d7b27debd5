// Replacement for MusicLib's repeat mode, written from Dynamic Music's calls.
package dev.peldedex.musiclib.api;

public enum RepeatMode {
    NONE,
    ONE,
    ALL
}

// Replacement for MusicLib's track, written from Dynamic Music's calls: a music sound event's id.
package dev.peldedex.musiclib.api;

public record MusicTrack(String id) {
}

// Replacement for MusicLib's catalog of the game's music, written from Dynamic Music's calls: the
// game's music sound events by id.
package dev.peldedex.musiclib.client;

import java.util.List;

import dev.peldedex.musiclib.api.MusicTrack;

/**
 * Keeps a fixed, ordered, unmodifiable list of the game's music sound event ids. names returns
 * that list, which MusicController.skip steps through by index, and resolve wraps a listed id in a
 * MusicTrack or throws IllegalArgumentException for any other id.
 */
public final class VanillaMusicCatalog {
    private static final List<String> NAMES = List.of(
            "minecraft:music.menu", "minecraft:music.game", "minecraft:music.creative",
            "minecraft:music.end", "minecraft:music.credits", "minecraft:music.under_water",
            "minecraft:music.nether.basalt_deltas", "minecraft:music.nether.crimson_forest",
            "minecraft:music.nether.nether_wastes", "minecraft:music.nether.soul_sand_valley",
            "minecraft:music.nether.warped_forest", "minecraft:music.overworld.deep_dark",
            "minecraft:music.overworld.dripstone_caves", "minecraft:music.overworld.grove",
            "minecraft:music.overworld.jagged_peaks", "minecraft:music.overworld.lush_caves",
            "minecraft:music.overworld.meadow", "minecraft:music.overworld.frozen_peaks",
            "minecraft:music.overworld.snowy_slopes", "minecraft:music_disc.13",
            "minecraft:music_disc.cat", "minecraft:music_disc.blocks", "minecraft:music_disc.chirp",
            "minecraft:music_disc.far", "minecraft:music_disc.mall", "minecraft:music_disc.mellohi",
            "minecraft:music_disc.stal", "minecraft:music_disc.strad", "minecraft:music_disc.ward",
            "minecraft:music_disc.11", "minecraft:music_disc.wait", "minecraft:music_disc.otherside",
            "minecraft:music_disc.5", "minecraft:music_disc.pigstep", "minecraft:music_disc.relic",
            "minecraft:music_disc.creator", "minecraft:music_disc.creator_music_box",
            "minecraft:music_disc.precipice", "minecraft:music_disc.tears",
            "minecraft:music_disc.lava_chicken");

    private VanillaMusicCatalog() {
    }

    public static List<String> names() {
        return NAMES;
    }

    public static MusicTrack resolve(String name) {
        if (!NAMES.contains(name)) {
            throw new IllegalArgumentException("not in the catalog: " + name);
        }
        return new MusicTrack(name);
    }
}

/*
 * A menu with two tabs that drives two players. The Minecraft tab lists VanillaMusicCatalog names
 * as scrollable buttons that play through the MusicLibClient controller. The My MP3 tab drives the
 * shared LocalMp3Player over the files found in the mp3 folder. Widgets are never edited in place:
 * each change to the screen's own fields is followed by rebuild, which lays every button out again
 * from those fields. Text such as status and the current file is read from the player on every
 * frame instead. Starting a track from a list button or from Play All stops the other player
 * first.
 */
package dev.peldedex.dynamicmusic.client;

import dev.peldedex.musiclib.api.MusicController;
import dev.peldedex.musiclib.api.MusicTrack;
import dev.peldedex.musiclib.api.RepeatMode;
import dev.peldedex.musiclib.client.MusicLibClient;
import dev.peldedex.musiclib.client.VanillaMusicCatalog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

public final class DynamicMusicScreen extends class_437 {
    /**
     * Vertical pitch of list rows, a 20-pixel button plus a 3-pixel gap, and the divisor
     * visibleRows uses to count rows that fit.
     */
    private static final int ROW_HEIGHT = 23;
    private static final int LIST_WIDTH = 190;
    private static final int CONTROLS_WIDTH = 180;

    private final LocalMp3Player mp3Player;
    /**
     * Copied once per screen; row i always shows name i, so scrollOffset indexes straight into
     * this list.
     */
    private final List<String> vanillaNames = new ArrayList<>(VanillaMusicCatalog.names());
    /**
     * Refilled by refreshCustomMp3Files and handed to the player; the rows are built from the
     * player's playlist, not from this list.
     */
    private final List<File> customMp3Files = new ArrayList<>();
    private Tab tab = Tab.VANILLA;
    private int scrollOffset;
    /**
     * One value serves the volume buttons of both tabs and is sent to whichever player that tab
     * controls; each new screen starts it at 0.75.
     */
    private float volume = 0.75F;
    /**
     * Screen-local copy, starting at NONE on each new screen and sent to the controller only when
     * the Repeat button is pressed.
     */
    private RepeatMode repeatMode = RepeatMode.NONE;
    private boolean shuffle;

    /**
     * Refreshing here rescans the folder each time the menu is opened and replaces the player's
     * playlist.
     */
    public DynamicMusicScreen(LocalMp3Player mp3Player) {
        super(class_2561.method_43470("Dynamic Music"));
        this.mp3Player = mp3Player;
        refreshCustomMp3Files();
    }

    @Override
    protected void method_25426() {
        rebuild();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * The tab's text is drawn from live state each frame, so status and the current file update
     * without a rebuild, while button labels need one.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(0, 0, field_22789, field_22790, 0xA0000000);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 18, 0xFFFFFF);
        context.method_27535(field_22793, class_2561.method_43470("Mouse wheel - scroll"), 18, field_22790 - 18, 0xA0A0A0);
        if (tab == Tab.VANILLA) {
            renderVanillaInfo(context);
            renderScrollbar(context);
        } else {
            renderCustomInfo(context);
            renderCustomMp3List(context);
        }
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    /**
     * Runs method_37067 and then adds the two tab buttons and the active tab's widgets again, so
     * labels built from fields, such as Shuffle and Repeat, show the new values.
     */
    private void rebuild() {
        method_37067();
        // The list column is centred by taking half the width minus 195, but never less than 12;
        // an 854-wide screen gives left 232 and controlsX 232 + 190 + 24 = 446.
        int left = Math.max(12, field_22789 / 2 - 195);
        int top = 42;
        int controlsX = left + LIST_WIDTH + 24;

        // Pressing either tab button resets scrolling, even when that tab is already open, so the
        // Minecraft list goes back to its first row.
        method_37063(class_4185.method_46430(class_2561.method_43470("Minecraft"), button -> {
            tab = Tab.VANILLA;
            scrollOffset = 0;
            rebuild();
        }).method_46434(left, top, LIST_WIDTH, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("My MP3"), button -> {
            tab = Tab.CUSTOM;
            scrollOffset = 0;
            rebuild();
        }).method_46434(controlsX, top, CONTROLS_WIDTH, 20).method_46431());

        // top + 32 equals 74, the list top that scrolling, dragging, the scrollbar and
        // visibleRows(74) all hard-code, so changing 42 or 32 means changing those values too.
        if (tab == Tab.VANILLA) {
            addVanillaWidgets(left, controlsX, top + 32);
        } else {
            addCustomWidgets(left, controlsX, top + 32);
        }
    }

    /**
     * Adds one button for each name from scrollOffset up to the visible count, then the shared
     * controls. Example: a 480-high screen fits (480 - 28 - 74) / 23 = 16 rows, so with 40 names
     * maxScroll is 24 and an offset of 24 shows names 24 to 39.
     */
    private void addVanillaWidgets(int left, int controlsX, int top) {
        // Fetched once and captured by every button built here.
        MusicController controller = MusicLibClient.controller();
        int visibleRows = visibleRows(top);
        // Clamped again, and kept, because field_22790 may have grown since scrollOffset was set,
        // shrinking maxScroll. The range label and the scrollbar read the kept value.
        scrollOffset = Math.min(scrollOffset, maxScroll(top));
        int start = scrollOffset;
        int end = Math.min(start + visibleRows, vanillaNames.size());
        for (int i = start; i < end; i++) {
            String name = vanillaNames.get(i);
            int row = i - start;
            int y = top + row * ROW_HEIGHT;
            method_37063(class_4185.method_46430(class_2561.method_43470(name), button -> {
                        // The name is resolved only when the button is pressed, and the MP3 player
                        // is stopped first so the two players do not sound together.
                        MusicTrack track = VanillaMusicCatalog.resolve(name);
                        mp3Player.stop();
                        controller.playNow(track);
                    })
                    .method_46434(left, y, LIST_WIDTH, 20)
                    .method_46431());
        }
        addCommonControls(controlsX, top);
    }

    /**
     * Rows start at 92, below the My Music label at y 66, and this list never scrolls. Only the
     * first six playlist files get buttons, so later files play only by advancing from an earlier
     * track with Next or at a track's end.
     */
    private void addCustomWidgets(int left, int controlsX, int top) {
        int listTop = top + 18;
        int visibleRows = Math.min(6, mp3Player.playlist().size());
        for (int i = 0; i < visibleRows; i++) {
            File file = mp3Player.playlist().get(i);
            // A final copy of i for the lambda; playing from this position lets the rest of the
            // playlist follow it.
            int index = i;
            method_37063(class_4185.method_46430(class_2561.method_43470(file.getName()), button -> {
                        MusicLibClient.controller().stop();
                        mp3Player.playPlaylistFrom(index);
                        rebuild();
                    })
                    .method_46434(left, listTop + i * ROW_HEIGHT, LIST_WIDTH, 20)
                    .method_46431());
        }

        method_37063(class_4185.method_46430(class_2561.method_43470("Add MP3"), button -> openMp3Dialog())
                .method_46434(controlsX, top, CONTROLS_WIDTH, 20).method_46431());
        // The folder is created again before it is opened, in case it was removed after start-up.
        method_37063(class_4185.method_46430(class_2561.method_43470("Open Folder"), button -> {
                    DynamicMusicFolders.ensureMp3FolderExists();
                    class_156.method_668().method_60932(DynamicMusicFolders.mp3Folder());
                })
                .method_46434(controlsX, top + 28, CONTROLS_WIDTH, 20).method_46431());
        // Rescans the folder, replaces the player's playlist, and then rebuilds so the row buttons
        // match it.
        method_37063(class_4185.method_46430(class_2561.method_43470("Refresh List"), button -> {
                    refreshCustomMp3Files();
                    rebuild();
                })
                .method_46434(controlsX, top + 56, CONTROLS_WIDTH, 20).method_46431());
        // No rebuild follows, because the rows are unchanged; if the playlist is empty, the
        // player's status becomes playlist empty and the per-frame text shows it.
        method_37063(class_4185.method_46430(class_2561.method_43470("Play All"), button -> {
                    MusicLibClient.controller().stop();
                    mp3Player.playPlaylistFrom(0);
                })
                .method_46434(controlsX, top + 84, CONTROLS_WIDTH, 20).method_46431());
        // Three 58-wide buttons at offsets 0, 61 and 122 fill the 180-wide controls column with
        // 3-pixel gaps.
        method_37063(class_4185.method_46430(class_2561.method_43470("Pause"), button -> mp3Player.pause())
                .method_46434(controlsX, top + 112, 58, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Resume"), button -> mp3Player.resume())
                .method_46434(controlsX + 61, top + 112, 58, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Stop"), button -> mp3Player.stop())
                .method_46434(controlsX + 122, top + 112, 58, 20).method_46431());
        // Two 86-wide buttons at offsets 0 and 94 also span 180 pixels.
        method_37063(class_4185.method_46430(class_2561.method_43470("Next"), button -> mp3Player.next())
                .method_46434(controlsX, top + 140, 86, 20).method_46431());
        // Empties only the player's playlist; customMp3Files keeps the scan until Refresh List
        // hands it over again.
        method_37063(class_4185.method_46430(class_2561.method_43470("Clear"), button -> {
                    mp3Player.clearPlaylist();
                    rebuild();
                })
                .method_46434(controlsX + 94, top + 140, 86, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("- Volume"), button -> {
                    // Steps of 0.1 with a floor of 0; from 0.75, seven presses reach about 0.05
                    // (shown as 5%) and the eighth gives 0.
                    volume = Math.max(0.0F, volume - 0.1F);
                    mp3Player.setVolume(volume);
                    rebuild();
                })
                .method_46434(controlsX, top + 168, 86, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("+ Volume"), button -> {
                    // Capped at 1; from 0.75, the presses give 0.85, then 0.95, then 1.0 because
                    // 1.05 is capped.
                    volume = Math.min(1.0F, volume + 0.1F);
                    mp3Player.setVolume(volume);
                    rebuild();
                })
                .method_46434(controlsX + 94, top + 168, 86, 20).method_46431());
    }

    /**
     * Rows are ROW_HEIGHT + 5 = 28 pixels apart, so with top 74 the Repeat button sits at y 186
     * and renderVanillaInfo draws the volume label at 214, just below it; those fixed y values
     * move together.
     */
    private void addCommonControls(int controlsX, int top) {
        // These buttons act only on the MusicLibClient controller; the MP3 player is left alone
        // here.
        MusicController controller = MusicLibClient.controller();
        method_37063(class_4185.method_46430(class_2561.method_43470("Pause"), button -> controller.pause())
                .method_46434(controlsX, top, 86, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Resume"), button -> controller.resume())
                .method_46434(controlsX + 94, top, 86, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Stop"), button -> controller.stop())
                .method_46434(controlsX, top + ROW_HEIGHT + 5, 86, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Skip"), button -> controller.skip())
                .method_46434(controlsX + 94, top + ROW_HEIGHT + 5, 86, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("- Volume"), button -> {
                    volume = Math.max(0.0F, volume - 0.1F);
                    controller.setVolume(volume);
                    rebuild();
                })
                .method_46434(controlsX, top + (ROW_HEIGHT + 5) * 2, 86, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("+ Volume"), button -> {
                    volume = Math.min(1.0F, volume + 0.1F);
                    controller.setVolume(volume);
                    rebuild();
                })
                .method_46434(controlsX + 94, top + (ROW_HEIGHT + 5) * 2, 86, 20).method_46431());
        // The label is fixed when the button is built, which is why the toggle rebuilds.
        method_37063(class_4185.method_46430(class_2561.method_43470("Shuffle: " + (shuffle ? "on" : "off")), button -> {
                    shuffle = !shuffle;
                    controller.setShuffle(shuffle);
                    rebuild();
                })
                .method_46434(controlsX, top + (ROW_HEIGHT + 5) * 3, CONTROLS_WIDTH, 20).method_46431());
        // The label is the enum name in lower case, for example Repeat: one.
        method_37063(class_4185.method_46430(class_2561.method_43470("Repeat: " + repeatMode.name().toLowerCase()), button -> {
                    repeatMode = nextRepeatMode(repeatMode);
                    controller.setRepeatMode(repeatMode);
                    rebuild();
                })
                .method_46434(controlsX, top + (ROW_HEIGHT + 5) * 4, CONTROLS_WIDTH, 20).method_46431());
    }

    /**
     * The range label is 1-based; with scrollOffset 24, 16 visible rows and 40 names it reads
     * 25-40 / 40.
     */
    private void renderVanillaInfo(class_332 context) {
        int left = Math.max(12, field_22789 / 2 - 195);
        int controlsX = left + LIST_WIDTH + 24;
        context.method_27535(field_22793, class_2561.method_43470("Volume: " + Math.round(volume * 100) + "%"), controlsX, 214, 0xD0D0D0);
        context.method_27535(field_22793, class_2561.method_43470((scrollOffset + 1) + "-" + Math.min(scrollOffset + visibleRows(74), vanillaNames.size())
                + " / " + vanillaNames.size()), left, 64, 0xD0D0D0);
    }

    /**
     * Current and Folder are anchored 44 and 32 pixels above the bottom, while Status and Volume
     * sit at fixed y 270 and 284, below the last control row that ends at 262.
     */
    private void renderCustomInfo(class_332 context) {
        int left = Math.max(12, field_22789 / 2 - 195);
        int controlsX = left + LIST_WIDTH + 24;
        File current = mp3Player.currentFile();
        String currentName = current == null ? "No MP3 loaded" : current.getName();
        context.method_27535(field_22793, class_2561.method_43470("My Music:"), left, 66, 0xFFFFFF);
        context.method_27535(field_22793, class_2561.method_43470(mp3Player.playlist().size() + " tracks"), left + 112, 66, 0xD0D0D0);
        context.method_27535(field_22793, class_2561.method_43470("Current: " + currentName), left, field_22790 - 44, 0xD0D0D0);
        context.method_27535(field_22793, class_2561.method_43470("Status: " + mp3Player.status()), controlsX, 270, 0xD0D0D0);
        context.method_27535(field_22793, class_2561.method_43470("Volume: " + Math.round(volume * 100) + "%"), controlsX, 284, 0xD0D0D0);
        context.method_27535(field_22793, class_2561.method_43470("Folder: " + DynamicMusicFolders.mp3Folder()), left, field_22790 - 32, 0xA0A0A0);
    }

    /**
     * Draws only the empty-playlist hint; the row buttons come from addCustomWidgets.
     */
    private void renderCustomMp3List(class_332 context) {
        int left = Math.max(12, field_22789 / 2 - 195);
        if (mp3Player.playlist().isEmpty()) {
            context.method_27535(field_22793, class_2561.method_43470("No playlist. Press Refresh List or Add MP3."), left, 92, 0xD0D0D0);
        }
    }

    /**
     * Opens a native file picker with a single *.mp3 filter. The filter array and its UTF-8 string
     * are allocated on the LWJGL MemoryStack and freed when the try block ends, so the dialog call
     * must stay inside it. A null or blank result leaves everything unchanged.
     */
    private void openMp3Dialog() {
        String picked;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer filters = stack.mallocPointer(1);
            filters.put(0, stack.UTF8("*.mp3"));
            // The arguments are the title, no default path, the filter, its description, and false
            // for single selection.
            picked = TinyFileDialogs.tinyfd_openFileDialog("Select MP3", null, filters, "MP3 files", false);
        }
        if (picked != null && !picked.isBlank()) {
            File file = new File(picked);
            // The folder is listed first, so the picked file stays in the playlist.
            refreshCustomMp3Files();
            // Adding before loading lets load find the file's index; loaded the other way round,
            // currentIndex would be -1 and Next would restart at the first file.
            mp3Player.addToPlaylist(file);
            // Selects the file and stops any MP3 that is playing, but does not start this one.
            mp3Player.load(file);
            rebuild();
        }
    }

    /**
     * Keeps only direct children of the folder whose names end in .mp3 in any case, sorted by
     * lower-cased name, so B.mp3 comes after a.mp3. A current file that is not in the new list
     * gets index -1 in the player. An IOException leaves customMp3Files empty and the player's
     * playlist as it was.
     */
    private void refreshCustomMp3Files() {
        customMp3Files.clear();
        Path folder = DynamicMusicFolders.mp3Folder();
        try {
            DynamicMusicFolders.ensureMp3FolderExists();
            Files.createDirectories(folder);
            try (Stream<Path> stream = Files.list(folder)) {
                stream.filter(path -> path.getFileName().toString().toLowerCase().endsWith(".mp3"))
                        .sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase()))
                        .map(Path::toFile)
                        .forEach(customMp3Files::add);
            }
            mp3Player.setPlaylist(customMp3Files);
        } catch (IOException ignored) {
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (tab == Tab.VANILLA) {
            // Only the sign of scrollY is used, so each wheel event moves exactly one row;
            // scrolling up (positive) lowers the offset, and the result is clamped to
            // 0..maxScroll.
            int next = scrollOffset - (int) Math.signum(scrollY);
            scrollOffset = Math.max(0, Math.min(maxScroll(74), next));
            rebuild();
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        // A drag counts only when comp_4798 lies within scrollbarX - 3 to scrollbarX + 7, a
        // 10-pixel band around the 4-wide bar, and only on the Minecraft tab.
        if (tab == Tab.VANILLA && click.comp_4798() >= scrollbarX() - 3 && click.comp_4798() <= scrollbarX() + 7) {
            int top = 74;
            int bottom = field_22790 - 28;
            // comp_4799 is mapped linearly from the track onto 0..maxScroll; on a 480-high screen
            // the track spans 74 to 452, so 263 gives 0.5 and, with maxScroll 24, offset 12.
            // Points above the track clamp to 0, and the max with 1.0 keeps the divisor positive
            // on tiny screens.
            double fraction = (click.comp_4799() - top) / Math.max(1.0, bottom - top);
            scrollOffset = Math.max(0, Math.min(maxScroll(top), (int) Math.round(fraction * maxScroll(top))));
            rebuild();
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }

    /**
     * When everything fits, the whole track is filled and the method returns early. That return
     * also keeps maxScroll out of the divisor when it is 0, and since maxScroll > 0 means more
     * names than rows, the size divisor is never 0 either.
     */
    private void renderScrollbar(class_332 context) {
        int top = 74;
        int bottom = field_22790 - 28;
        int maxScroll = maxScroll(top);
        int x = scrollbarX();
        context.method_25294(x, top, x + 4, bottom, 0x70303030);
        if (maxScroll <= 0) {
            context.method_25294(x, top, x + 4, bottom, 0xB0A0A0A0);
            return;
        }
        int barHeight = bottom - top;
        // The handle's height is proportional to the share of names visible, with a minimum of 18.
        // At 480 high with 40 names it is 378 * 16 / 40 = 151, and at offset 12 it starts at 74 +
        // 227 * 12 / 24 = 187.
        int handleHeight = Math.max(18, barHeight * visibleRows(top) / vanillaNames.size());
        int handleY = top + (barHeight - handleHeight) * scrollOffset / maxScroll;
        context.method_25294(x, handleY, x + 4, handleY + handleHeight, 0xFFE0E0E0);
    }

    /**
     * Counts rows that fit between top and 28 pixels above the bottom, but never fewer than 3; at
     * height 150 that is 48 / 23 = 2, raised to 3, so rows can spill past the margin.
     */
    private int visibleRows(int top) {
        return Math.max(3, (field_22790 - 28 - top) / ROW_HEIGHT);
    }

    /**
     * Zero when all names fit, which keeps scrollOffset at 0.
     */
    private int maxScroll(int top) {
        return Math.max(0, vanillaNames.size() - visibleRows(top));
    }

    private int scrollbarX() {
        // Six pixels right of the list, inside the 24-pixel gap before the controls column.
        return Math.max(12, field_22789 / 2 - 195) + LIST_WIDTH + 6;
    }

    /**
     * Cycles NONE, ONE, ALL; the switch expression has no default, so a new RepeatMode constant
     * must be added here before this compiles.
     */
    private static RepeatMode nextRepeatMode(RepeatMode current) {
        return switch (current) {
            case NONE -> RepeatMode.ONE;
            case ONE -> RepeatMode.ALL;
            case ALL -> RepeatMode.NONE;
        };
    }

    private enum Tab {
        VANILLA,
        CUSTOM
    }
}

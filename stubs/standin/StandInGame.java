// The stand-in game: it does the game's part for Dynamic Music and no more. It loads the client
// entrypoints named in fabric.mod.json, then takes one command a line from standard input and
// prints what happens.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Stands in for the game client: the constructor runs the client entrypoints in fabric.mod.json,
 * and main passes each input line to run until quit or end of input.
 */
public final class StandInGame {
    private final class_310 client = class_310.method_1551();

    public StandInGame() throws Exception {
        try (Reader reader = new InputStreamReader(StandInGame.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonElement mod = JsonParser.parseReader(reader);
            for (JsonElement entrypoint : mod.getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInGame game = new StandInGame();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.strip().equals("quit"); line = input.readLine()) {
            game.run(line);
        }
    }

    /**
     * key LETTER, tick, click X Y, scroll X Y AMOUNT, drag X Y or render.
     */
    public void run(String command) {
        String[] words = command.strip().split("\\s+");
        class_437 screen = client.screen;
        if (words[0].isEmpty()) {
            return;
        }
        if (screen == null && !words[0].equals("key") && !words[0].equals("tick")) {
            System.out.println("no screen is open");
            return;
        }
        switch (words[0]) {
            case "key" -> {
                int keyCode = Character.toUpperCase(words[1].charAt(0));
                KeyBindingHelper.KEY_BINDINGS.forEach(keyBinding -> keyBinding.press(keyCode));
                tick();
            }
            case "tick" -> tick();
            case "click" -> screen.method_25402(click(words));
            // Horizontal scroll is 0 here; the game passes the real amount.
            case "scroll" -> screen.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
            case "drag" -> screen.method_25403(click(words), 0, 0);
            case "render" -> {
                class_332 context = new class_332();
                // Mouse position and frame delta are fixed at 0, unlike the game.
                screen.method_25394(context, 0, 0, 0);
                context.lines.forEach(System.out::println);
            }
            default -> System.out.println("unknown command: " + command);
        }
    }

    private void tick() {
        ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(client));
    }

    private static class_11909 click(String[] words) {
        return new class_11909(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
    }
}

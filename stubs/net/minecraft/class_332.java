// Stand-in for Minecraft's draw context (class_332): instead of drawing, it notes each fill, text
// and button as a line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
    public final List<String> lines = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %d %d %d %d #%08x", x1, y1, x2, y2, color));
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        lines.add("text \"" + text + "\" centred at " + centerX + " " + y);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        lines.add("text \"" + text + "\" at " + x + " " + y);
    }
}

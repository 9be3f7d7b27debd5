// Stand-in for Minecraft's screen (class_437): what Dynamic Music calls and overrides, with the
// default mouse handling (a click goes to the button under it).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;
    private final List<class_4185> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        field_22785 = title;
    }

    /**
     * What the client does on opening the screen: sizes it and lets it add its widgets.
     */
    public void init(int width, int height) {
        field_22789 = width;
        field_22790 = height;
        field_22793 = new class_327();
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        for (class_4185 child : children) {
            child.render(context);
        }
    }

    protected void method_37067() {
        children.clear();
    }

    protected <T extends class_4185> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public boolean method_25402(class_11909 click) {
        // Returns at once, as a press may rebuild the children.
        for (class_4185 child : children) {
            if (child.click(click.comp_4798(), click.comp_4799())) {
                return true;
            }
        }
        return false;
    }

    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }
}

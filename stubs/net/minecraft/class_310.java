// Stand-in for Minecraft's client (class_310): the one client and its open screen, in a window of
// 854x480.
package net.minecraft;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_437 screen;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        this.screen = screen;
        screen.init(854, 480);
        System.out.println("screen: " + screen.field_22785 + ", pauses the game: " + screen.method_25421());
    }
}

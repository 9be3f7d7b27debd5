// Stand-in for Minecraft's key binding (class_304) and its category: what Dynamic Music calls, plus
// the press that the stand-in game makes.
package net.minecraft;

public class class_304 {
    private final String name;
    private final int keyCode;
    private final class_11900 category;
    private int timesPressed;

    public class_304(String name, class_3675.class_307 type, int keyCode, class_11900 category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /**
     * The stand-in game's key press: counts one press when the key is this binding's.
     */
    public void press(int pressedKeyCode) {
        if (pressedKeyCode == keyCode) {
            timesPressed++;
        }
    }

    @Override
    public String toString() {
        // Letter keys have their letter's code in GLFW.
        return name + " on " + (char) keyCode + " in category " + category.id();
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}

// Stand-in for Minecraft's input utilities (class_3675): only the key type that Dynamic Music names.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        field_1668
    }
}

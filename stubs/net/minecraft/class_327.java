// Stand-in for Minecraft's text renderer (class_327): it draws nothing, as class_332 prints the text.
package net.minecraft;

public final class class_327 {
}

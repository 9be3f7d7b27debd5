// Stand-in for Minecraft's utilities (class_156): opening a folder through the desktop's opener.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Path;

public final class class_156 {
    private class_156() {
    }

    /**
     * This stub always gives LINUX, while Minecraft picks the operating system from the os.name
     * system property.
     */
    public static class_158 method_668() {
        return class_158.LINUX;
    }

    public enum class_158 {
        LINUX;

        public void method_60932(Path path) {
            System.out.println("open " + path);
            try {
                int exit = new ProcessBuilder("xdg-open", path.toString())
                        .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                        .redirectError(ProcessBuilder.Redirect.INHERIT)
                        .start()
                        .waitFor();
                if (exit != 0) {
                    System.out.println("open failed: xdg-open exited with " + exit);
                }
            } catch (IOException | InterruptedException exception) {
                System.out.println("open failed: " + exception);
            }
        }
    }
}

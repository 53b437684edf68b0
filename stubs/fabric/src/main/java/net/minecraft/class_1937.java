// Stand-in for Minecraft's class_1937 (Level in Mojang names) (host, plain stand-in): a level known by its dimension key.
package net.minecraft;

public class class_1937 {
    public static final class_5321<class_1937> OVERWORLD = new class_5321<>(class_2960.method_60655("minecraft", "overworld"));
    public static final class_5321<class_1937> NETHER = new class_5321<>(class_2960.method_60655("minecraft", "the_nether"));

    private final class_5321<class_1937> dimension;

    public class_1937(class_5321<class_1937> dimension) {
        this.dimension = dimension;
    }

    public class_5321<class_1937> method_27983() {
        return dimension;
    }
}

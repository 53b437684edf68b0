// Stand-in for Minecraft's class_7923 (BuiltInRegistries in Mojang names) (host, plain stand-in): the particle registry, with simple types and
// some that are not simple.
package net.minecraft;

public final class class_7923 {
    public static final Registry<class_2396<?>> field_41180 = new Registry<>();

    static {
        for (String simple : new String[] {"end_rod", "flame", "soul_fire_flame", "smoke", "heart", "cloud", "crit", "enchant", "happy_villager", "note", "portal", "ash"}) {
            field_41180.register(simple, new class_2400());
        }
        for (String withOptions : new String[] {"dust", "block", "item"}) {
            field_41180.register(withOptions, new class_2396<>());
        }
    }

    private class_7923() {
    }
}

// Stand-in for Minecraft's class_124 (ChatFormatting in Mojang names) (host, plain stand-in): the colours the mod's chat lines use.
package net.minecraft;

public enum class_124 {
    field_1075,
    field_1060,
    field_1061
}

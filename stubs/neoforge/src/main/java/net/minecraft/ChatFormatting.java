// Stand-in for Minecraft's ChatFormatting (host, plain stand-in): the colours the mod's chat lines use.
package net.minecraft;

public enum ChatFormatting {
    AQUA,
    GREEN,
    RED
}

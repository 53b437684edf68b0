// Stand-in for Minecraft's LocalPlayer (host, plain stand-in): the client's own player while joined.
package net.minecraft;

public class LocalPlayer extends class_1657 {
}

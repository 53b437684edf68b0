// Stand-in for Minecraft's Player (host, plain stand-in).
package net.minecraft.world.entity.player;

public abstract class Player {
}

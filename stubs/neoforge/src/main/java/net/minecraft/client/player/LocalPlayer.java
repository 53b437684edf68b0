// Stand-in for Minecraft's LocalPlayer (host, plain stand-in): the client's own player while joined.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
}

// Stand-in for Minecraft's RegistryFriendlyByteBuf (host, plain stand-in): a byte buffer with the connection's registries.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf buffer, RegistryAccess registryAccess) {
        super(buffer);
    }
}

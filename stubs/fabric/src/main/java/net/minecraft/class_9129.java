// Stand-in for Minecraft's class_9129 (RegistryFriendlyByteBuf in Mojang names) (host, plain stand-in): a byte buffer with the connection's registries.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf buffer, RegistryAccess registryAccess) {
        super(buffer);
    }
}

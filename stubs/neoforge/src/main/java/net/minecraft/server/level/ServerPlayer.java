// Stand-in for Minecraft's ServerPlayer (host, plain stand-in): a player's place, flags and permission level,
// with the chat lines and particles it receives kept on it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private static final AtomicInteger ENTITY_IDS = new AtomicInteger();

    private final GameProfile profile;
    private final int id = ENTITY_IDS.incrementAndGet();
    /**
     * Seeded from the entity id, so draws repeat from run to run; Minecraft does not seed an
     * entity's random from its id.
     */
    private final RandomSource random = RandomSource.create(id);
    private ServerLevel level;
    public double x = 0.5D;
    public double y = 64.0D;
    public double z = 0.5D;
    public float yRot;
    public boolean onGround = true;
    public boolean spectator;
    public int permissionLevel;
    /**
     * Chat lines received, a failure starting with "[failure] ".
     */
    public final List<String> chat = new ArrayList<>();
    public final List<ReceivedParticle> particles = new ArrayList<>();

    public ServerPlayer(String name, ServerLevel level) {
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.level = level;
    }

    /**
     * Minecraft's moveTo keeps the level and leaves onGround alone; a change of level goes through
     * teleportTo.
     */
    public void moveTo(ServerLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.onGround = true;
    }

    public UUID getUUID() {
        return profile.getId();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public int getId() {
        return id;
    }

    public boolean isSpectator() {
        return spectator;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public ServerLevel level() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * Fixed here; Minecraft's player height follows the pose, 1.5 crouching and 0.6 swimming or
     * gliding.
     */
    public float getBbHeight() {
        return 1.8F;
    }

    public float getBbWidth() {
        return 0.6F;
    }

    public float getYRot() {
        return yRot;
    }

    public boolean onGround() {
        return onGround;
    }

    public record ReceivedParticle(ResourceLocation id, double x, double y, double z, int count,
                                   double xDist, double yDist, double zDist, double speed) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "%s at (%.3f, %.3f, %.3f) count=%d speeds=(%.3f, %.3f, %.3f) speed=%.1f",
                    id, x, y, z, count, xDist, yDist, zDist, speed);
        }
    }
}

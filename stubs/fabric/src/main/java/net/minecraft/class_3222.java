// Stand-in for Minecraft's class_3222 (ServerPlayer in Mojang names) (host, plain stand-in): a player's place, flags and permission level,
// with the chat lines and particles it receives kept on it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_3222 extends class_1657 {
    private static final AtomicInteger ENTITY_IDS = new AtomicInteger();

    private final GameProfile profile;
    private final int id = ENTITY_IDS.incrementAndGet();
    /**
     * Seeded with the entity id, so a given player's draws repeat from run to run, whereas
     * Minecraft creates an entity's random without such a seed.
     */
    private final class_5819 random = class_5819.create(id);
    private class_3218 level;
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

    public class_3222(String name, class_3218 level) {
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.level = level;
    }

    public void moveTo(class_3218 level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.onGround = true;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public int method_5628() {
        return id;
    }

    public boolean method_7325() {
        return spectator;
    }

    public class_3218 method_51469() {
        return level;
    }

    public class_3218 method_37908() {
        return level;
    }

    public class_5819 method_59922() {
        return random;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /**
     * Height and width stay at the standing values, where Minecraft takes them from the current
     * pose, which changes them when crouching, swimming or sleeping.
     */
    public float method_17682() {
        return 1.8F;
    }

    public float method_17681() {
        return 0.6F;
    }

    public float method_36454() {
        return yRot;
    }

    public boolean method_24828() {
        return onGround;
    }

    public record ReceivedParticle(class_2960 id, double x, double y, double z, int count,
                                   double xDist, double yDist, double zDist, double speed) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "%s at (%.3f, %.3f, %.3f) count=%d speeds=(%.3f, %.3f, %.3f) speed=%.1f",
                    id, x, y, z, count, xDist, yDist, zDist, speed);
        }
    }
}

/*
 * Checks the NeoForge trail rules against a Game built fresh for each test over a temporary world
 * folder. The tests cover clamping of settings and their NBT round trip, the world's allow and
 * block lists, saved player data, emission timing, who may see a trail, and the decoding of client
 * preferences from a packet and from config. Each test reaches the server through game.server and
 * the players through game.dev and game.alex. It drives time with game.tick and commands with
 * game.run, then reads what a viewer received through Game.seen or a player's particles list.
 */
package com.elvitec.playertrails;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvitec.playertrails.config.ClientTrailPreferences_neoforge;
import com.elvitec.playertrails.config.PlayerTrailsConfigs;
import com.elvitec.playertrails.data.PlayerTrailData_neoforge;
import com.elvitec.playertrails.data.WorldTrailRulesData_neoforge;
import com.elvitec.playertrails.trail.ParticleFilterMode;
import com.elvitec.playertrails.trail.PlayerTrailSettings_neoforge;
import com.elvitec.playertrails.trail.TrailMode;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules, branches and error paths the jobs rest on, on NeoForge.
 */
class RulesTest {
    private static final ResourceLocation FLAME = id("flame");
    private static final ResourceLocation SMOKE = id("smoke");

    /**
     * JUnit gives each test method a new temporary directory, so the Game made in start() never
     * loads another test's saved world.
     */
    @TempDir
    Path world;
    Game game;

    @BeforeEach
    void start() {
        game = new Game(world);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }

    /**
     * Setters clamp on write: radius 10 becomes 6.0 and 0 becomes 0.15, interval 0 becomes 1 and
     * 100 becomes 40, and gravity -3 becomes -1. Setting gravity also turns hasGravityOverride on,
     * and all six values survive save followed by load.
     */
    @Test
    void settingsAreClampedAndSurviveSaveAndLoad() {
        PlayerTrailSettings_neoforge settings = new PlayerTrailSettings_neoforge();
        settings.radius(10.0D);
        settings.intervalTicks(0);
        settings.gravity(-3.0D);
        settings.mode(TrailMode.FEET);
        settings.particleId(FLAME);
        PlayerTrailSettings_neoforge loaded = PlayerTrailSettings_neoforge.load(settings.save());
        assertEquals(List.of(6.0D, 1, true, -1.0D, TrailMode.FEET, FLAME),
                List.of(loaded.radius(), loaded.intervalTicks(), loaded.hasGravityOverride(), loaded.gravity(), loaded.mode(), loaded.particleId()));
        settings.radius(0.0D);
        settings.intervalTicks(100);
        assertEquals(List.of(0.15D, 40), List.of(settings.radius(), settings.intervalTicks()));
    }

    /**
     * An unparsable particle id and an unknown mode fall back to end_rod and AMBIENT. The missing
     * radius and interval keep 1.5 and 2.
     */
    @Test
    void settingsLoadKeepsDefaultsForMissingOrMalformedValuesAndReadsLegacyGravity() {
        CompoundTag tag = new CompoundTag();
        tag.putString("particle", "Not A Particle");
        tag.putString("mode", "sideways");
        // A bare gravity key with no gravityOverride flag is read as an override of 0.4.
        tag.putDouble("gravity", 0.4D);
        PlayerTrailSettings_neoforge legacy = PlayerTrailSettings_neoforge.load(tag);
        assertEquals(List.of(id("end_rod"), TrailMode.AMBIENT, true, 0.4D, 1.5D, 2),
                List.of(legacy.particleId(), legacy.mode(), legacy.hasGravityOverride(), legacy.gravity(), legacy.radius(), legacy.intervalTicks()));
        // An explicit false flag wins even though the gravity value is still in the tag.
        tag.putBoolean("gravityOverride", false);
        assertFalse(PlayerTrailSettings_neoforge.load(tag).hasGravityOverride());
    }

    /**
     * Adding an id to one list takes it out of the other. FLAME allowed then blocked ends with
     * allowed [] and blocked [FLAME], and allowing it again returns true and empties blocked.
     */
    @Test
    void worldRulesKeepTheListsDisjointAndAllowOnlySimpleListedParticles() {
        WorldTrailRulesData_neoforge rules = WorldTrailRulesData_neoforge.get(game.server.overworld());
        assertTrue(rules.addAllowed(FLAME));
        assertTrue(rules.addBlocked(FLAME));
        assertEquals(List.of(List.of(), List.of(FLAME)), List.of(List.copyOf(rules.allowedParticles()), List.copyOf(rules.blockedParticles())));
        assertTrue(rules.addAllowed(FLAME));
        assertFalse(rules.addAllowed(FLAME));
        assertTrue(rules.removeAllowed(FLAME));
        assertTrue(rules.blockedParticles().isEmpty());
        // In ALLOWLIST mode FLAME is refused until it is listed, while dust stays refused even
        // when listed.
        rules.filterMode(ParticleFilterMode.ALLOWLIST);
        assertFalse(rules.isAllowed(FLAME));
        rules.addAllowed(FLAME);
        rules.addAllowed(id("dust"));
        assertTrue(rules.isAllowed(FLAME));
        assertFalse(rules.isAllowed(id("dust")));
        // A null mode falls back to BLOCKLIST.
        rules.filterMode(null);
        assertEquals(ParticleFilterMode.BLOCKLIST, rules.filterMode());
    }

    /**
     * The saved tag is edited by hand so that blocked holds FLAME (already allowed), a malformed
     * id and heart. On load, allowed comes back sorted as flame then smoke even though smoke was
     * added first. The bad id is dropped, and FLAME stays only in allowed.
     */
    @Test
    void savedRulesLoadSortedSkipMalformedIdsAndLetAllowedWinAnOverlap() {
        WorldTrailRulesData_neoforge rules = WorldTrailRulesData_neoforge.get(game.server.overworld());
        rules.addAllowed(SMOKE);
        rules.addAllowed(FLAME);
        CompoundTag tag = rules.save(new CompoundTag(), game.server.registryAccess());
        ListTag blocked = new ListTag();
        blocked.add(StringTag.valueOf("minecraft:flame"));
        blocked.add(StringTag.valueOf("Bad Id"));
        blocked.add(StringTag.valueOf("minecraft:heart"));
        tag.put("blockedParticles", blocked);
        WorldTrailRulesData_neoforge loaded = WorldTrailRulesData_neoforge.load(tag, game.server.registryAccess());
        assertEquals(List.of(FLAME, SMOKE), List.copyOf(loaded.allowedParticles()));
        assertEquals(List.of(id("heart")), List.copyOf(loaded.blockedParticles()));
    }

    /**
     * There are two entries: a real UUID with only intervalTicks 7, and a key that is not a UUID.
     * Load keeps only the first, so save writes one key and the kept settings read interval 7.
     */
    @Test
    void playerDataSkipsBadSavedEntries() {
        CompoundTag players = new CompoundTag();
        UUID uuid = UUID.randomUUID();
        CompoundTag settings = new CompoundTag();
        settings.putInt("intervalTicks", 7);
        players.put(uuid.toString(), settings);
        players.put("not-a-uuid", new CompoundTag());
        CompoundTag tag = new CompoundTag();
        tag.put("players", players);
        PlayerTrailData_neoforge data = PlayerTrailData_neoforge.load(tag, game.server.registryAccess());
        assertEquals(1, data.save(new CompoundTag(), game.server.registryAccess()).getCompound("players").getAllKeys().size());
        assertEquals(7, data.getCopy(uuid).intervalTicks());
    }

    /**
     * With interval 4, dev's trail reaches alex only on ticks where (tick count + dev's entity id)
     * mod 4 is 0. Over eight ticks that is exactly twice, each at phase 0.
     */
    @Test
    void ambientEmissionsFollowTheIntervalPhasedByEntityId() {
        game.run(game.dev, "/trail interval 4");
        List<Integer> emittedAt = new ArrayList<>();
        for (int tick = 0; tick < 8; tick++) {
            // Clearing alex's received particles first makes each check cover this one tick.
            game.alex.particles.clear();
            game.tick(1);
            if (!Game.seen(game.alex, game.dev).isEmpty()) {
                emittedAt.add(Math.floorMod(game.server.getTickCount() + game.dev.getId(), 4));
            }
        }
        assertEquals(List.of(0, 0), emittedAt);
    }

    /**
     * Interval 1 lets every tick emit. A spectator emits nothing. After end_rod, the default
     * particle, is denied here, dev sees none of his own trail, yet one tick in the Nether gives
     * one particle.
     */
    @Test
    void noTrailForSpectatorsOrWhereTheLevelsRulesForbidIt() {
        game.run(game.dev, "/trail interval 1");
        game.dev.spectator = true;
        game.tick(2);
        assertTrue(Game.seen(game.alex, game.dev).isEmpty());
        game.dev.spectator = false;
        game.run(game.dev, "/trail admin deny end_rod");
        game.tick(2);
        assertTrue(Game.seen(game.dev, game.dev).isEmpty());
        game.dev.moveTo(game.server.getLevel(Level.NETHER), 0.5D, 64.0D, 0.5D);
        game.tick(1);
        assertEquals(1, Game.seen(game.dev, game.dev).size());
    }

    /**
     * The first three ticks give nothing: the first has no earlier sample, the second is off the
     * ground, and the third changes level. The next step, from z 0.5 to 1.5 within the Nether,
     * gives two particles, all with z below 1.5.
     */
    @Test
    void feetTrailsNeedASampleInTheSameLevelAndTheGround() {
        game.run(game.dev, "/trail mode feet");
        game.run(game.dev, "/trail interval 1");
        game.tick(1);
        game.dev.x = 1.5D;
        game.dev.onGround = false;
        game.tick(1);
        game.dev.moveTo(game.server.getLevel(Level.NETHER), 2.5D, 64.0D, 0.5D);
        game.tick(1);
        assertTrue(Game.seen(game.dev, game.dev).isEmpty());
        game.dev.z = 1.5D;
        game.tick(1);
        assertTrue(Game.seen(game.dev, game.dev).stream().allMatch(particle -> particle.z() < 1.5D));
        assertEquals(2, Game.seen(game.dev, game.dev).size());
    }

    /**
     * All of alex's own particles have x above 50, so they come from his Nether position, and dev
     * in the overworld sees none of them.
     */
    @Test
    void viewersInAnotherLevelOrWithTrailsTurnedOffSeeNothing() {
        game.run(game.alex, "/trail interval 1");
        game.alex.moveTo(game.server.getLevel(Level.NETHER), 100.5D, 64.0D, 0.5D);
        game.tick(2);
        assertTrue(game.alex.particles.stream().allMatch(particle -> particle.x() > 50.0D));
        assertTrue(Game.seen(game.dev, game.alex).isEmpty());
        // With client rendering off, twelve ticks pass, dev's received particles are cleared, and
        // two more ticks bring none at all.
        PlayerTrailsConfigs.CLIENT.clientTrailRenderingEnabled(false);
        game.tick(12);
        game.dev.particles.clear();
        game.tick(2);
        assertTrue(game.dev.particles.isEmpty());
    }

    /**
     * The body is a boolean true, the mode ALLOWLIST and a count of 3 ids: one malformed and FLAME
     * twice. Decoding tolerates both, leaving dev allowing FLAME only, while alex, who sent
     * nothing, still allows SMOKE.
     */
    @Test
    void aLivePacketIsDecodedLeniently() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), game.server.registryAccess());
        buf.writeBoolean(true);
        buf.writeUtf("ALLOWLIST");
        buf.writeVarInt(3);
        buf.writeUtf("Not Valid");
        buf.writeUtf("minecraft:flame");
        buf.writeUtf("minecraft:flame");
        NetworkManager.sendToServer(PlayerTrails_neoforge.id("client_preferences"), buf);
        assertTrue(ClientTrailPreferences_neoforge.viewerAllows(game.dev, FLAME));
        assertFalse(ClientTrailPreferences_neoforge.viewerAllows(game.dev, SMOKE));
        assertTrue(ClientTrailPreferences_neoforge.viewerAllows(game.alex, SMOKE));
    }

    /**
     * The filter holds a padded, mixed-case id and a bad one. At join it becomes minecraft:flame,
     * so dev refuses FLAME but allows SMOKE, and the bad entry does not stop the rest.
     */
    @Test
    void theConfigReportedAtJoinIsNormalisedBeforeUse() {
        PlayerTrailsConfigs.CLIENT.particleFilter(List.of(" Minecraft:Flame ", "Bad Id"));
        Minecraft.getInstance().join(game.dev, game.server.registryAccess());
        assertFalse(ClientTrailPreferences_neoforge.viewerAllows(game.dev, FLAME));
        assertTrue(ClientTrailPreferences_neoforge.viewerAllows(game.dev, SMOKE));
    }
}

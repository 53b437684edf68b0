/*
 * Checks the parts that commands and trail emission rest on, both directly on the settings, world
 * rules, player data and client preferences classes and through a running Game for timing and
 * visibility. Data-level tests build tags and buffers by hand to reach clamping, defaults, skipped
 * entries and overlaps that commands alone cannot produce. Each test still starts a fresh Game in
 * its own temporary folder, since world rules and player preferences are looked up through its
 * server.
 */
package com.elvitec.playertrails;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvitec.playertrails.config.ClientTrailPreferences_fabric;
import com.elvitec.playertrails.config.PlayerTrailsConfigs;
import com.elvitec.playertrails.data.PlayerTrailData_fabric;
import com.elvitec.playertrails.data.WorldTrailRulesData_fabric;
import com.elvitec.playertrails.trail.ParticleFilterMode;
import com.elvitec.playertrails.trail.PlayerTrailSettings_fabric;
import com.elvitec.playertrails.trail.TrailMode;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_9129;
import net.minecraft.class_2960;
import net.minecraft.class_1937;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules, branches and error paths the jobs rest on, on Fabric.
 */
class RulesTest {
    /**
     * Ids built by hand in the minecraft namespace, compared against what rules and preferences
     * return.
     */
    private static final class_2960 FLAME = id("flame");
    private static final class_2960 SMOKE = id("smoke");

    @TempDir
    Path world;
    Game game;

    @BeforeEach
    void start() {
        game = new Game(world);
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("minecraft", path);
    }

    /**
     * Setters clamp: radius 10 becomes 6.0, interval 0 becomes 1, and gravity -3 becomes -1.0 with
     * the override flag set, and all of it survives save and load. The other ends clamp too:
     * radius 0 becomes 0.15 and interval 100 becomes 40.
     */
    @Test
    void settingsAreClampedAndSurviveSaveAndLoad() {
        PlayerTrailSettings_fabric settings = new PlayerTrailSettings_fabric();
        settings.radius(10.0D);
        settings.intervalTicks(0);
        settings.gravity(-3.0D);
        settings.mode(TrailMode.FEET);
        settings.particleId(FLAME);
        PlayerTrailSettings_fabric loaded = PlayerTrailSettings_fabric.load(settings.save());
        assertEquals(List.of(6.0D, 1, true, -1.0D, TrailMode.FEET, FLAME),
                List.of(loaded.radius(), loaded.intervalTicks(), loaded.hasGravityOverride(), loaded.gravity(), loaded.mode(), loaded.particleId()));
        settings.radius(0.0D);
        settings.intervalTicks(100);
        assertEquals(List.of(0.15D, 40), List.of(settings.radius(), settings.intervalTicks()));
    }

    /**
     * An unparsable particle and an unknown mode load as end_rod and ambient, and the missing
     * radius and interval keep 1.5 and 2. A gravity value with no gravityOverride key counts as an
     * override; an explicit false flag turns it off even though gravity is still present.
     */
    @Test
    void settingsLoadKeepsDefaultsForMissingOrMalformedValuesAndReadsLegacyGravity() {
        class_2487 tag = new class_2487();
        tag.method_10582("particle", "Not A Particle");
        tag.method_10582("mode", "sideways");
        tag.method_10549("gravity", 0.4D);
        PlayerTrailSettings_fabric legacy = PlayerTrailSettings_fabric.load(tag);
        assertEquals(List.of(id("end_rod"), TrailMode.AMBIENT, true, 0.4D, 1.5D, 2),
                List.of(legacy.particleId(), legacy.mode(), legacy.hasGravityOverride(), legacy.gravity(), legacy.radius(), legacy.intervalTicks()));
        tag.method_10556("gravityOverride", false);
        assertFalse(PlayerTrailSettings_fabric.load(tag).hasGravityOverride());
    }

    /**
     * addBlocked on an allowed id moves it across and addAllowed moves it back, each returning
     * true, while a repeated add returns false. In allowlist mode an id must be listed and simple,
     * so dust is listed yet still refused. A null mode falls back to blocklist.
     */
    @Test
    void worldRulesKeepTheListsDisjointAndAllowOnlySimpleListedParticles() {
        WorldTrailRulesData_fabric rules = WorldTrailRulesData_fabric.get(game.server.method_30002());
        assertTrue(rules.addAllowed(FLAME));
        assertTrue(rules.addBlocked(FLAME));
        assertEquals(List.of(List.of(), List.of(FLAME)), List.of(List.copyOf(rules.allowedParticles()), List.copyOf(rules.blockedParticles())));
        assertTrue(rules.addAllowed(FLAME));
        assertFalse(rules.addAllowed(FLAME));
        assertTrue(rules.removeAllowed(FLAME));
        assertTrue(rules.blockedParticles().isEmpty());
        rules.filterMode(ParticleFilterMode.ALLOWLIST);
        assertFalse(rules.isAllowed(FLAME));
        rules.addAllowed(FLAME);
        rules.addAllowed(id("dust"));
        assertTrue(rules.isAllowed(FLAME));
        assertFalse(rules.isAllowed(id("dust")));
        rules.filterMode(null);
        assertEquals(ParticleFilterMode.BLOCKLIST, rules.filterMode());
    }

    /**
     * The saved tag gets its blocked list replaced by hand. On load the allowed ids come back
     * sorted, flame before smoke although smoke was added first; Bad Id is skipped; and flame,
     * present in both lists, stays only in allowed.
     */
    @Test
    void savedRulesLoadSortedSkipMalformedIdsAndLetAllowedWinAnOverlap() {
        WorldTrailRulesData_fabric rules = WorldTrailRulesData_fabric.get(game.server.method_30002());
        rules.addAllowed(SMOKE);
        rules.addAllowed(FLAME);
        class_2487 tag = rules.method_75(new class_2487(), game.server.registryAccess());
        class_2499 blocked = new class_2499();
        blocked.add(class_2519.method_23256("minecraft:flame"));
        blocked.add(class_2519.method_23256("Bad Id"));
        blocked.add(class_2519.method_23256("minecraft:heart"));
        tag.method_10566("blockedParticles", blocked);
        WorldTrailRulesData_fabric loaded = WorldTrailRulesData_fabric.load(tag, game.server.registryAccess());
        assertEquals(List.of(FLAME, SMOKE), List.copyOf(loaded.allowedParticles()));
        assertEquals(List.of(id("heart")), List.copyOf(loaded.blockedParticles()));
    }

    /**
     * Only the entry keyed by a valid UUID survives loading, and it keeps its saved interval of 7.
     */
    @Test
    void playerDataSkipsBadSavedEntries() {
        class_2487 players = new class_2487();
        UUID uuid = UUID.randomUUID();
        class_2487 settings = new class_2487();
        settings.method_10569("intervalTicks", 7);
        players.method_10566(uuid.toString(), settings);
        players.method_10566("not-a-uuid", new class_2487());
        class_2487 tag = new class_2487();
        tag.method_10566("players", players);
        PlayerTrailData_fabric data = PlayerTrailData_fabric.load(tag, game.server.registryAccess());
        assertEquals(1, data.method_75(new class_2487(), game.server.registryAccess()).method_10562("players").method_10541().size());
        assertEquals(7, data.getCopy(uuid).intervalTicks());
    }

    /**
     * With interval 4 over eight ticks Dev emits exactly twice, and each time the value of
     * game.server.method_3780() plus game.dev.method_5628(), taken mod 4, is 0; timing follows
     * that sum rather than the tick when the interval was set.
     */
    @Test
    void ambientEmissionsFollowTheIntervalPhasedByEntityId() {
        game.run(game.dev, "/trail interval 4");
        List<Integer> emittedAt = new ArrayList<>();
        for (int tick = 0; tick < 8; tick++) {
            game.alex.particles.clear();
            game.tick(1);
            if (!Game.seen(game.alex, game.dev).isEmpty()) {
                emittedAt.add(Math.floorMod(game.server.method_3780() + game.dev.method_5628(), 4));
            }
        }
        assertEquals(List.of(0, 0), emittedAt);
    }

    /**
     * Spectators emit nothing. Denying end_rod stops Dev's trail in the first level, but after
     * moving to the nether one particle is seen in a single tick, so that deny does not hold
     * there.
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
        game.dev.moveTo(game.server.getLevel(class_1937.NETHER), 0.5D, 64.0D, 0.5D);
        game.tick(1);
        assertEquals(1, Game.seen(game.dev, game.dev).size());
    }

    /**
     * The first tick records a sample. Nothing is seen from the move made off the ground, nor from
     * the jump into the nether, whose last sample lay in another level. The next move along z in
     * the nether gives two particles, both with z below 1.5.
     */
    @Test
    void feetTrailsNeedASampleInTheSameLevelAndTheGround() {
        game.run(game.dev, "/trail mode feet");
        game.run(game.dev, "/trail interval 1");
        game.tick(1);
        game.dev.x = 1.5D;
        game.dev.onGround = false;
        game.tick(1);
        game.dev.moveTo(game.server.getLevel(class_1937.NETHER), 2.5D, 64.0D, 0.5D);
        game.tick(1);
        assertTrue(Game.seen(game.dev, game.dev).isEmpty());
        game.dev.z = 1.5D;
        game.tick(1);
        assertTrue(Game.seen(game.dev, game.dev).stream().allMatch(particle -> particle.z() < 1.5D));
        assertEquals(2, Game.seen(game.dev, game.dev).size());
    }

    /**
     * From the nether, Alex's trail reaches only Alex's own list, near x 100, and nothing of it
     * reaches Dev in the first level. After client rendering is turned off, twelve ticks pass
     * before clearing, so the final two ticks send Dev nothing at all.
     */
    @Test
    void viewersInAnotherLevelOrWithTrailsTurnedOffSeeNothing() {
        game.run(game.alex, "/trail interval 1");
        game.alex.moveTo(game.server.getLevel(class_1937.NETHER), 100.5D, 64.0D, 0.5D);
        game.tick(2);
        assertTrue(game.alex.particles.stream().allMatch(particle -> particle.x() > 50.0D));
        assertTrue(Game.seen(game.dev, game.alex).isEmpty());
        PlayerTrailsConfigs.CLIENT.clientTrailRenderingEnabled(false);
        game.tick(12);
        game.dev.particles.clear();
        game.tick(2);
        assertTrue(game.dev.particles.isEmpty());
    }

    /**
     * The buffer holds enabled, ALLOWLIST, a count of 3 and three ids. The invalid id is skipped
     * without rejecting the packet, so Dev's allowlist admits flame and refuses smoke, while Alex,
     * who sent nothing, still allows smoke.
     */
    @Test
    void aLivePacketIsDecodedLeniently() {
        class_9129 buf = new class_9129(Unpooled.buffer(), game.server.registryAccess());
        buf.method_52964(true);
        buf.method_10814("ALLOWLIST");
        buf.method_10804(3);
        buf.method_10814("Not Valid");
        buf.method_10814("minecraft:flame");
        buf.method_10814("minecraft:flame");
        NetworkManager.sendToServer(PlayerTrails_fabric.id("client_preferences"), buf);
        assertTrue(ClientTrailPreferences_fabric.viewerAllows(game.dev, FLAME));
        assertFalse(ClientTrailPreferences_fabric.viewerAllows(game.dev, SMOKE));
        assertTrue(ClientTrailPreferences_fabric.viewerAllows(game.alex, SMOKE));
    }

    /**
     * " Minecraft:Flame " is trimmed and lower-cased into minecraft:flame and Bad Id is dropped,
     * so the blocklist refuses flame and still allows smoke.
     */
    @Test
    void theConfigReportedAtJoinIsNormalisedBeforeUse() {
        PlayerTrailsConfigs.CLIENT.particleFilter(List.of(" Minecraft:Flame ", "Bad Id"));
        class_310.method_1551().join(game.dev, game.server.registryAccess());
        assertFalse(ClientTrailPreferences_fabric.viewerAllows(game.dev, FLAME));
        assertTrue(ClientTrailPreferences_fabric.viewerAllows(game.dev, SMOKE));
    }
}

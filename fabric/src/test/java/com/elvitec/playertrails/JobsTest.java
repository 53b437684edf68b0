package com.elvitec.playertrails;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvitec.playertrails.config.ClientTrailPreferences_fabric;
import com.elvitec.playertrails.config.PlayerTrailsClientConfig;
import com.elvitec.playertrails.config.PlayerTrailsConfigs;
import com.elvitec.playertrails.trail.ParticleFilterMode;

import dev.architectury.networking.NetworkManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job of the mod, on Fabric.
 */
class JobsTest {
    /**
     * The exact status line for fresh settings, and also what reset restores: enabled, ambient
     * mode, end_rod, radius 1.5, no gravity override and a 2-tick interval. Several tests compare
     * whole replies against it, so a change to any default or to the status format must update
     * this string.
     */
    private static final String DEFAULT_STATUS = "Trail: enabled, mode=ambient, particle=minecraft:end_rod, radius=1.5, gravity=particle-default, interval=2t";

    /**
     * JUnit hands each test a new empty folder, so saved player settings and world rules never
     * leak between tests except through restart.
     */
    @TempDir
    Path world;
    /**
     * Replaced when settingsAndRulesAreSavedWithTheWorld restarts, so tests must always read
     * players through game rather than keep references to the old ones.
     */
    Game game;

    /**
     * Runs before every test, so each one starts with default trail settings, an empty client
     * filter and both players online.
     */
    @BeforeEach
    void start() {
        game = new Game(world);
    }

    /**
     * With the default 2-tick interval, two ticks are enough for at least one of Dev's emissions
     * to reach Alex, which shows the tick hook is registered.
     */
    @Test
    void startLoadsTheConfigAndRegistersTheReceiverCommandsAndTick() {
        // The client config file must exist on disk once the client side has been initialised by
        // Game.
        assertTrue(Files.exists(Path.of("config/player-trails-client.json5")));
        assertTrue(NetworkManager.canServerReceive(PlayerTrails_fabric.id("client_preferences")));
        assertEquals(List.of(DEFAULT_STATUS), game.run(game.dev, "/trail"));
        game.tick(2);
        assertFalse(Game.seen(game.alex, game.dev).isEmpty());
    }

    /**
     * Denying end_rod for the world leaves Dev's own settings untouched: the status line stays the
     * default and a failure line is added after it.
     */
    @Test
    void statusShowsOwnSettingsAndWarnsWhenTheParticleIsNotAllowedHere() {
        assertEquals(List.of(DEFAULT_STATUS), game.run(game.dev, "/trail status"));
        game.run(game.dev, "/trail admin deny minecraft:end_rod");
        assertEquals(List.of(DEFAULT_STATUS, "[failure] Your selected particle is not allowed in this world."), game.run(game.dev, "/trail status"));
    }

    /**
     * Four ticks cover two full default intervals, so an empty result means the trail really
     * stopped rather than falling between emissions.
     */
    @Test
    void disableStopsTheTrailAndEnableBringsItBack() {
        assertEquals(List.of("Disabled your trail."), game.run(game.dev, "/trail disable"));
        game.tick(4);
        assertTrue(Game.seen(game.alex, game.dev).isEmpty());
        assertEquals(List.of("Enabled your trail."), game.run(game.dev, "/trail enable"));
        game.tick(4);
        assertFalse(Game.seen(game.alex, game.dev).isEmpty());
    }

    /**
     * Both changed fields go back to their defaults, so the following status equals
     * DEFAULT_STATUS.
     */
    @Test
    void resetRestoresTheDefaultTrail() {
        game.run(game.dev, "/trail mode feet");
        game.run(game.dev, "/trail interval 9");
        assertEquals(List.of("Reset your trail settings to the default end_rod ambient trail."), game.run(game.dev, "/trail reset"));
        assertEquals(List.of(DEFAULT_STATUS), game.run(game.dev, "/trail"));
    }

    /**
     * Mode words are matched without regard to case, and any unknown word falls back to ambient
     * instead of failing; suggestions offer just ambient and feet.
     */
    @Test
    void modeIsSuggestedAndAnUnknownWordBecomesAmbient() {
        assertEquals(List.of("ambient", "feet"), game.suggest("trail mode "));
        assertEquals(List.of("Set your trail mode to feet."), game.run(game.dev, "/trail mode FEET"));
        assertEquals(List.of("Set your trail mode to ambient."), game.run(game.dev, "/trail mode sideways"));
    }

    /**
     * Bare names gain the minecraft namespace. Parameterised types like dust are refused and left
     * out of suggestions; a world-denied particle is refused and the earlier choice, flame, stays.
     * The prefix s yields full ids in this order.
     */
    @Test
    void particleTakesSimpleTypesTheWorldAllows() {
        assertEquals(List.of("Set your trail particle to minecraft:flame."), game.run(game.dev, "/trail particle flame"));
        assertEquals(List.of("[failure] That particle is not supported here. Player Trails supports simple particle types only."),
                game.run(game.dev, "/trail particle minecraft:dust"));
        game.run(game.dev, "/trail admin deny minecraft:smoke");
        assertEquals(List.of("[failure] That particle is not allowed in this world."), game.run(game.dev, "/trail particle minecraft:smoke"));
        assertTrue(game.run(game.dev, "/trail").get(0).contains("particle=minecraft:flame"));
        assertEquals(List.of("minecraft:smoke", "minecraft:soul_fire_flame"), game.suggest("trail particle s"));
        assertFalse(game.suggest("trail particle ").contains("minecraft:dust"));
    }

    /**
     * The reply and the status round to three decimals, so 1.23456 becomes 1.235. Values over 6.0
     * are rejected by the argument parser with its own message, and the earlier radius is kept.
     */
    @Test
    void radiusIsKeptWithinItsRange() {
        assertEquals(List.of("Set your ambient radius to 1.235."), game.run(game.dev, "/trail radius 1.23456"));
        assertEquals(List.of("[failure] Double must not be more than 6.0, found 6.5"), game.run(game.dev, "/trail radius 6.5"));
        assertTrue(game.run(game.dev, "/trail").get(0).contains("radius=1.235"));
    }

    /**
     * Gravity shows as particle-default or as a number marked override. Both default and auto
     * clear it, and an override of 0 still counts as set, since auto afterwards reports a reset.
     * The parser rejects anything below -1.0.
     */
    @Test
    void gravityIsShownOverriddenAndReset() {
        assertEquals(List.of("Trail gravity: particle-default"), game.run(game.dev, "/trail gravity"));
        assertEquals(List.of("Set your ambient particle gravity override to -0.25."), game.run(game.dev, "/trail gravity -0.25"));
        assertEquals(List.of("Trail gravity: -0.25 override"), game.run(game.dev, "/trail gravity"));
        game.run(game.dev, "/trail gravity default");
        assertEquals(List.of("Trail gravity: particle-default"), game.run(game.dev, "/trail gravity"));
        game.run(game.dev, "/trail gravity 0");
        assertEquals(List.of("Reset your ambient particle gravity to the particle's default behavior."), game.run(game.dev, "/trail gravity auto"));
        assertEquals(List.of("[failure] Double must not be less than -1.0, found -2.0"), game.run(game.dev, "/trail gravity -2"));
    }

    /**
     * 40 is accepted as the top of the range and 41 is refused by the parser, leaving the stored
     * interval at 40.
     */
    @Test
    void intervalIsKeptWithinItsRange() {
        assertEquals(List.of("Set your trail interval to 40 tick(s)."), game.run(game.dev, "/trail interval 40"));
        assertEquals(List.of("[failure] Integer must not be more than 40, found 41"), game.run(game.dev, "/trail interval 41"));
        assertTrue(game.run(game.dev, "/trail").get(0).endsWith("interval=40t"));
    }

    /**
     * Game adds Dev as an operator and Alex not; for Alex the admin branch is hidden, so the
     * dispatcher calls the command unknown instead of giving a permission error.
     */
    @Test
    void adminStatusNeedsPermissionLevelTwo() {
        assertEquals(List.of("World trail particle filter: blocklist", "Allowed particles: <empty>", "Blocked particles: <empty>"),
                game.run(game.dev, "/trail admin status"));
        assertEquals(List.of("[failure] Unknown or incomplete command: trail admin status"), game.run(game.alex, "/trail admin status"));
    }

    /**
     * Filter suggestions are the two modes, and the chosen one then heads the admin status reply.
     */
    @Test
    void adminFilterIsSuggestedAndSetsTheWorldMode() {
        assertEquals(List.of("allowlist", "blocklist"), game.suggest("trail admin filter "));
        assertEquals(List.of("Set this world's trail particle filter to allowlist."), game.run(game.dev, "/trail admin filter allowlist"));
        assertEquals("World trail particle filter: allowlist", game.run(game.dev, "/trail admin status").get(0));
    }

    /**
     * Denying flame after allowing it moves it, so it ends up only in the blocked list; repeating
     * an add or remove that changes nothing fails with already unchanged. Heart stays allowed,
     * giving one entry per list. A non-simple type such as block is refused before either list
     * changes.
     */
    @Test
    void adminListsStayDisjointAndReportUnchangedLists() {
        assertEquals(List.of("minecraft:flame added to this world's allowed particle list."), game.run(game.dev, "/trail admin allow flame"));
        assertEquals(List.of("minecraft:flame added to this world's blocked particle list."), game.run(game.dev, "/trail admin deny flame"));
        assertEquals(List.of("[failure] minecraft:flame was already unchanged in this world's blocked particle list."), game.run(game.dev, "/trail admin deny flame"));
        game.run(game.dev, "/trail admin allow heart");
        assertEquals(List.of("World trail particle filter: blocklist", "Allowed particles: minecraft:heart", "Blocked particles: minecraft:flame"),
                game.run(game.dev, "/trail admin status"));
        assertEquals(List.of("minecraft:flame removed from this world's blocked particle list."), game.run(game.dev, "/trail admin deny remove flame"));
        assertEquals(List.of("minecraft:heart removed from this world's allowed particle list."), game.run(game.dev, "/trail admin allow remove heart"));
        assertEquals(List.of("[failure] minecraft:heart was already unchanged in this world's allowed particle list."), game.run(game.dev, "/trail admin allow remove heart"));
        assertEquals(List.of("[failure] That particle is not a simple particle type."), game.run(game.dev, "/trail admin deny minecraft:block"));
    }

    /**
     * The playertrails command accepts the same subcommands and keeps the same operator check as
     * trail.
     */
    @Test
    void playertrailsRunsTheSameTree() {
        assertEquals(List.of(DEFAULT_STATUS), game.run(game.dev, "/playertrails status"));
        assertEquals(List.of("Set your trail interval to 3 tick(s)."), game.run(game.dev, "/playertrails interval 3"));
        assertEquals(List.of("[failure] Unknown or incomplete command: playertrails admin status"), game.run(game.alex, "/playertrails admin status"));
    }

    /**
     * With interval 1 and radius 2, one tick gives exactly one end_rod particle within 2 blocks
     * horizontally of Dev at x 0.5, z 0.5, and Dev and Alex get the same list. Without an override
     * the count is 1; with gravity 0.5 the particle goes out with count 0, offsets 0, 0.5, 0 and
     * speed 1, so the y offset carries the gravity.
     */
    @Test
    void ambientTrailsSpawnAfterEachTickAroundThePlayer() {
        game.run(game.dev, "/trail interval 1");
        game.run(game.dev, "/trail radius 2");
        game.tick(1);
        List<class_3222.ReceivedParticle> seen = Game.seen(game.alex, game.dev);
        assertEquals(Game.seen(game.dev, game.dev), seen);
        assertEquals(1, seen.size());
        class_3222.ReceivedParticle particle = seen.get(0);
        assertEquals("minecraft:end_rod", particle.id().toString());
        assertTrue(Math.hypot(particle.x() - 0.5D, particle.z() - 0.5D) <= 2.0D);
        assertEquals(1, particle.count());
        game.run(game.dev, "/trail gravity 0.5");
        // Clearing Alex's list makes the first particle seen come from the tick after the gravity
        // change.
        game.alex.particles.clear();
        game.tick(1);
        particle = Game.seen(game.alex, game.dev).get(0);
        assertEquals(List.of(0, 0.0D, 0.5D, 0.0D, 1.0D), List.of(particle.count(), particle.xDist(), particle.yDist(), particle.zDist(), particle.speed()));
    }

    /**
     * A standing player leaves no feet trail. After Dev moves from x 0.5 to 0.8, the next tick
     * emits two particles, each behind the move (x below 0.8), above y 64 and sent with count 0.
     */
    @Test
    void feetTrailsSpawnTwoParticlesBehindAWalkingPlayer() {
        game.run(game.dev, "/trail mode feet");
        game.run(game.dev, "/trail interval 1");
        game.tick(2);
        assertTrue(Game.seen(game.alex, game.dev).isEmpty());
        game.dev.moveTo(game.dev.method_51469(), 0.8D, 64.0D, 0.5D);
        game.tick(1);
        List<class_3222.ReceivedParticle> seen = Game.seen(game.alex, game.dev);
        assertEquals(2, seen.size());
        assertTrue(seen.stream().allMatch(particle -> particle.x() < 0.8D && particle.y() > 64.0D && particle.count() == 0));
    }

    @Test
    void settingsAndRulesAreSavedWithTheWorld() {
        game.run(game.dev, "/trail particle heart");
        game.run(game.dev, "/trail admin filter allowlist");
        game.run(game.dev, "/trail admin allow heart");
        // restart stops the server and builds a new Game in the same folder, so anything still
        // present must have been read back from saved world data.
        game = game.restart();
        assertTrue(game.run(game.dev, "/trail").get(0).contains("particle=minecraft:heart"));
        assertEquals(List.of("World trail particle filter: allowlist", "Allowed particles: minecraft:heart", "Blocked particles: <empty>"),
                game.run(game.dev, "/trail admin status"));
    }

    /**
     * Deleting the file before createAndLoad shows the defaults are written when it is missing.
     * Setters save at once: a second instance loaded afterwards reads the allowlist of flame
     * without any explicit save call.
     */
    @Test
    void clientConfigIsWrittenWithDefaultsReadBackAndSavedOnChange() throws IOException {
        Path file = Path.of("config/player-trails-client.json5");
        Files.delete(file);
        PlayerTrailsClientConfig config = PlayerTrailsClientConfig.createAndLoad();
        String defaults = Files.readString(file);
        assertTrue(defaults.contains("\"clientTrailRenderingEnabled\": true") && defaults.contains("\"particleFilterMode\": \"BLOCKLIST\""));
        config.particleFilter(List.of("minecraft:flame"));
        config.particleFilterMode(ParticleFilterMode.ALLOWLIST);
        PlayerTrailsClientConfig reread = PlayerTrailsClientConfig.createAndLoad();
        assertEquals(List.of(ParticleFilterMode.ALLOWLIST, List.of("minecraft:flame")), List.of(reread.particleFilterMode(), reread.particleFilter()));
    }

    /**
     * Dev's filter starts blocking flame after the first tick, yet the next tick's flame still
     * reaches Dev, so the change is not applied at once. After eleven more ticks, three ticks send
     * Dev nothing from Alex while Alex still sees all three. Taking Dev off the player list and
     * ticking drops Dev's stored preferences, so flame is allowed for Dev again.
     */
    @Test
    void theClientSendsItsPreferencesAndTheServerFiltersByThem() {
        game.run(game.alex, "/trail particle flame");
        game.run(game.alex, "/trail interval 1");
        game.tick(1);
        PlayerTrailsConfigs.CLIENT.particleFilter(List.of("minecraft:flame"));
        game.tick(1);
        assertFalse(Game.seen(game.dev, game.alex).isEmpty());
        game.tick(11);
        game.dev.particles.clear();
        game.alex.particles.clear();
        game.tick(3);
        assertTrue(Game.seen(game.dev, game.alex).isEmpty());
        assertEquals(3, Game.seen(game.alex, game.alex).size());
        class_2960 flame = class_2960.method_60655("minecraft", "flame");
        game.server.method_3760().method_14571().remove(game.dev);
        game.server.tickServer();
        assertTrue(ClientTrailPreferences_fabric.viewerAllows(game.dev, flame));
    }

    /**
     * Setting the filter and then rejoining lets the join-time options decide: a single server
     * tick, with no client tick to send a packet, already keeps Alex's flame from Dev while Alex
     * still sees one.
     */
    @Test
    void beforeAnyPacketTheOptionsReportedAtJoinDecide() {
        PlayerTrailsConfigs.CLIENT.particleFilter(List.of("minecraft:flame"));
        class_310.method_1551().join(game.dev, game.server.registryAccess());
        game.run(game.alex, "/trail particle flame");
        game.run(game.alex, "/trail interval 1");
        game.server.tickServer();
        assertTrue(Game.seen(game.dev, game.alex).isEmpty());
        assertEquals(1, Game.seen(game.alex, game.alex).size());
    }
}

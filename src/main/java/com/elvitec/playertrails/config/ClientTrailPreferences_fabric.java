/*
 * Keeps per-player particle trail filter preferences on the server, and builds and sends them from
 * the client. On the client, currentClientPacket turns the local config into a packet and
 * sendToServer encodes it. On the server, the receiver registered by initNetworking decodes it and
 * stores a ClientPreferenceSnapshot under the sender's UUID. viewerAllows then decides per
 * particle, preferring that stored snapshot, falling back to the options owo synced from the
 * client config, and allowing when neither exists; retainOnlinePlayers is the only code that
 * removes stored snapshots.
 */
package com.elvitec.playertrails.config;

import com.elvitec.playertrails.PlayerTrails_fabric;
import com.elvitec.playertrails.trail.ParticleFilterMode;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;
import io.wispforest.owo.config.ConfigSynchronizer;
import io.wispforest.owo.config.Option;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_9129;

public final class ClientTrailPreferences_fabric {
    /**
     * One channel id shared by the receiver registration, the capability check and the send, so
     * all three stay on the same channel.
     */
    private static final class_2960 CLIENT_PREFERENCES_PACKET = PlayerTrails_fabric.id("client_preferences");

    /**
     * Latest packet-derived snapshot per player, written by queued receive tasks, read by
     * viewerAllows and pruned by retainOnlinePlayers, hence a concurrent map.
     */
    private static final Map<UUID, ClientPreferenceSnapshot> LIVE_CLIENT_PREFERENCES = new ConcurrentHashMap<>();

    private static boolean networkingInitialized = false;

    private ClientTrailPreferences_fabric() {
    }

    /**
     * Registers the receiver only on the first call; the flag makes later calls return at once
     * instead of registering twice.
     */
    public static void initNetworking() {
        if (networkingInitialized) {
            return;
        }

        networkingInitialized = true;

        NetworkManager.registerReceiver(
                NetworkManager.c2s(),
                CLIENT_PREFERENCES_PACKET,
                (buf, context) -> {
                    ClientPreferencesPacket_fabric packet = ClientPreferencesPacket_fabric.decode(buf);
                    // Decoding happens in the callback, so the queued task captures only the
                    // decoded record and does the map write when the context runs it.
                    context.queue(() -> receiveClientPreferences(packet, context));
                }
        );
    }

    public static boolean viewerAllows(class_3222 viewer, class_2960 particleId) {
        ClientPreferenceSnapshot livePreferences = LIVE_CLIENT_PREFERENCES.get(viewer.method_5667());

        if (livePreferences != null) {
            return livePreferences.allows(particleId);
        }

        /*
         * Fall back to the owo-synced client config when no live preferences
         * packet has been received from this player.
         */
        ClientPreferenceSnapshot syncedPreferences = owoSyncedPreferences(viewer);

        // No synced options means allow, so a player who sent nothing sees every trail.
        return syncedPreferences == null || syncedPreferences.allows(particleId);
    }

    /**
     * The caller must pass every online player, since any UUID missing from the set loses its
     * snapshot and an empty set clears them all.
     */
    public static void retainOnlinePlayers(Set<UUID> onlinePlayers) {
        LIVE_CLIENT_PREFERENCES.keySet().removeIf(uuid -> !onlinePlayers.contains(uuid));
    }

    @Environment(EnvType.CLIENT)
    public static ClientPreferencesPacket_fabric currentClientPacket() {
        boolean enabled = PlayerTrailsConfigs.CLIENT.clientTrailRenderingEnabled();
        ParticleFilterMode mode = PlayerTrailsConfigs.CLIENT.particleFilterMode();

        // Entries are parsed as in the synced fallback and sorted by string form, so the same
        // config always yields the same list order.
        List<class_2960> filter = parseParticleFilter(PlayerTrailsConfigs.CLIENT.particleFilter())
                .stream()
                .sorted(Comparator.comparing(class_2960::toString))
                .toList();

        return new ClientPreferencesPacket_fabric(enabled, mode, filter);
    }

    /**
     * Any throwable from the check counts as not receivable, letting sendToServer skip silently.
     */
    @Environment(EnvType.CLIENT)
    public static boolean canServerReceiveClientPreferences() {
        try {
            return NetworkManager.canServerReceive(CLIENT_PREFERENCES_PACKET);
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Environment(EnvType.CLIENT)
    public static void sendToServer(ClientPreferencesPacket_fabric packet) {
        try {
            if (!canServerReceiveClientPreferences()) {
                return;
            }

            class_310 minecraft = class_310.method_1551();

            // With no connection there is nothing to send to and no registry access to build the
            // buffer from.
            if (minecraft.method_1562() == null) {
                return;
            }

            class_9129 buf = new class_9129(
                    Unpooled.buffer(),
                    minecraft.method_1562().method_29091()
            );

            ClientPreferencesPacket_fabric.encode(packet, buf);
            NetworkManager.sendToServer(CLIENT_PREFERENCES_PACKET, buf);
        } catch (Throwable throwable) {
            // Failures only log at debug level, so a send that cannot happen never reaches the
            // caller.
            PlayerTrails_fabric.LOGGER.debug("Unable to send Player Trails client preferences to server", throwable);
        }
    }

    /**
     * Builds a snapshot from this player's synced client options, or null when there are none.
     * Values that are missing or of an unexpected type keep the defaults of enabled, BLOCKLIST and
     * an empty filter, which together allow every particle.
     */
    private static ClientPreferenceSnapshot owoSyncedPreferences(class_3222 viewer) {
        Map<Option.Key, ?> options = clientOptions(viewer);

        if (options == null || options.isEmpty()) {
            return null;
        }

        boolean enabled = true;
        ParticleFilterMode mode = ParticleFilterMode.BLOCKLIST;

        Object enabledObject = optionValue(
                options,
                "clientTrailRenderingEnabled",
                PlayerTrailsConfigs.CLIENT.keys.clientTrailRenderingEnabled
        );

        if (enabledObject instanceof Boolean enabledValue) {
            enabled = enabledValue;
        }

        Object modeObject = optionValue(
                options,
                "particleFilterMode",
                PlayerTrailsConfigs.CLIENT.keys.particleFilterMode
        );

        // The mode may arrive as the enum itself or as its string id, which byId resolves.
        if (modeObject instanceof ParticleFilterMode filterMode) {
            mode = filterMode;
        } else if (modeObject instanceof String stringValue) {
            mode = ParticleFilterMode.byId(stringValue);
        }

        Object filterObject = optionValue(
                options,
                "particleFilter",
                PlayerTrailsConfigs.CLIENT.keys.particleFilter
        );

        Set<class_2960> configuredIds = parseParticleFilter(filterObject);

        return new ClientPreferenceSnapshot(enabled, mode, configuredIds);
    }

    /**
     * Tries the key object first, then the first entry whose key string equals the name or ends in
     * "." or "/" plus the name. For "particleFilter", a key "client/particleFilter" matches, but
     * "particleFilterMode" does not.
     */
    private static Object optionValue(
            Map<Option.Key, ?> options,
            String expectedKey,
            Option.Key generatedKey
    ) {
        Object direct = options.get(generatedKey);

        if (direct != null) {
            return direct;
        }

        for (Map.Entry<Option.Key, ?> entry : options.entrySet()) {
            String key = entry.getKey().asString();

            if (
                    expectedKey.equals(key)
                            || key.endsWith("." + expectedKey)
                            || key.endsWith("/" + expectedKey)
            ) {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * Any throwable from owo becomes null after a debug log naming the player's profile.
     */
    private static Map<Option.Key, ?> clientOptions(class_3222 viewer) {
        try {
            return ConfigSynchronizer.getClientOptions(viewer, PlayerTrailsConfigs.CLIENT);
        } catch (Throwable throwable) {
            PlayerTrails_fabric.LOGGER.debug(
                    "No synced Player Trails client config is available for {}",
                    viewer.method_7334().getName(),
                    throwable
            );

            return null;
        }
    }

    /**
     * Anything other than a List, including null, gives an empty filter.
     */
    private static Set<class_2960> parseParticleFilter(Object object) {
        if (object instanceof List<?> list) {
            return parseParticleFilter(list);
        }

        return Set.of();
    }

    /**
     * Drops nulls, lowercases each entry with Locale.ROOT, trims it, parses it, and drops entries
     * whose parse gives null. The LinkedHashSet keeps first-seen order and removes repeats, so "
     * Minecraft:Flame" and "minecraft:flame" become one entry.
     */
    private static Set<class_2960> parseParticleFilter(List<?> list) {
        return list.stream()
                .filter(Objects::nonNull)
                .map(Object::toString)
                .map(value -> value.toLowerCase(Locale.ROOT).trim())
                .map(class_2960::method_12829)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private static void receiveClientPreferences(
            ClientPreferencesPacket_fabric packet,
            NetworkManager.PacketContext context
    ) {
        class_1657 player = context.getPlayer();

        // Only server players are stored, and a new packet replaces the earlier snapshot for that
        // UUID.
        if (player instanceof class_3222 serverPlayer) {
            LIVE_CLIENT_PREFERENCES.put(serverPlayer.method_5667(), packet.snapshot());
        }
    }

    public record ClientPreferencesPacket_fabric(
            boolean enabled,
            ParticleFilterMode mode,
            List<class_2960> particleFilter
    ) {
        /**
         * Writes the enabled flag, the mode id (a null mode is written as BLOCKLIST), the entry
         * count, then each entry's string; decode reads them in this same order.
         */
        private static void encode(ClientPreferencesPacket_fabric packet, class_2540 buf) {
            buf.method_52964(packet.enabled);
            buf.method_10814((packet.mode == null ? ParticleFilterMode.BLOCKLIST : packet.mode).id());
            buf.method_10804(packet.particleFilter.size());

            for (class_2960 particle : packet.particleFilter) {
                buf.method_10814(particle.toString());
            }
        }

        private static ClientPreferencesPacket_fabric decode(class_2540 buf) {
            boolean enabled = buf.readBoolean();
            ParticleFilterMode mode = ParticleFilterMode.byId(buf.method_19772());

            // At most 256 entries are read, so a sent count of 300 reads 256 strings.
            int size = Math.min(buf.method_10816(), 256);
            Set<class_2960> particles = new LinkedHashSet<>();

            for (int index = 0; index < size; index++) {
                class_2960 particle = class_2960.method_12829(buf.method_19772());

                // Unparseable strings are skipped and the set drops repeats, so the decoded list
                // can be shorter than the count.
                if (particle != null) {
                    particles.add(particle);
                }
            }

            return new ClientPreferencesPacket_fabric(enabled, mode, List.copyOf(particles));
        }

        /**
         * A null mode becomes BLOCKLIST, and the list is copied into a set for the membership
         * checks in allows.
         */
        private ClientPreferenceSnapshot snapshot() {
            return new ClientPreferenceSnapshot(
                    enabled,
                    mode == null ? ParticleFilterMode.BLOCKLIST : mode,
                    new LinkedHashSet<>(particleFilter)
            );
        }
    }

    private record ClientPreferenceSnapshot(
            boolean enabled,
            ParticleFilterMode mode,
            Set<class_2960> particleFilter
    ) {
        /**
         * Disabled rendering rejects every particle. BLOCKLIST allows ids absent from the set and
         * ALLOWLIST only ids present in it, so an empty ALLOWLIST rejects everything while an
         * empty BLOCKLIST allows everything.
         */
        private boolean allows(class_2960 particleId) {
            if (!enabled) {
                return false;
            }

            ParticleFilterMode resolvedMode = mode == null ? ParticleFilterMode.BLOCKLIST : mode;

            return switch (resolvedMode) {
                case BLOCKLIST -> !particleFilter.contains(particleId);
                case ALLOWLIST -> particleFilter.contains(particleId);
            };
        }
    }
}

/*
 * Holds each player's particle trail filter preferences on the server, and produces and sends them
 * on the client. The client builds a packet from its config with currentClientPacket and encodes
 * it in sendToServer. The receiver registered by initNetworking decodes the packet and stores a
 * ClientPreferenceSnapshot keyed by the sender's UUID. viewerAllows checks that stored snapshot
 * first, then the client options owo synced to the server, and allows the particle when neither is
 * there; retainOnlinePlayers is the only code that removes stored snapshots.
 */
package com.elvitec.playertrails.config;

import com.elvitec.playertrails.PlayerTrails_neoforge;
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

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public final class ClientTrailPreferences_neoforge {
    /**
     * Shared by registration, the capability check and sending, so one constant keeps all three on
     * the same channel.
     */
    private static final ResourceLocation CLIENT_PREFERENCES_PACKET = PlayerTrails_neoforge.id("client_preferences");

    /**
     * Written by queued receive tasks, read by viewerAllows and pruned by retainOnlinePlayers, so
     * it must tolerate concurrent access.
     */
    private static final Map<UUID, ClientPreferenceSnapshot> LIVE_CLIENT_PREFERENCES = new ConcurrentHashMap<>();

    private static boolean networkingInitialized = false;

    private ClientTrailPreferences_neoforge() {
    }

    /**
     * The flag makes repeat calls return before registering, so the receiver is registered at most
     * once.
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
                    ClientPreferencesPacket_neoforge packet = ClientPreferencesPacket_neoforge.decode(buf);
                    // The buffer is decoded inside the callback, so the queued task holds only the
                    // record and performs the map write when the context runs it.
                    context.queue(() -> receiveClientPreferences(packet, context));
                }
        );
    }

    public static boolean viewerAllows(ServerPlayer viewer, ResourceLocation particleId) {
        ClientPreferenceSnapshot livePreferences = LIVE_CLIENT_PREFERENCES.get(viewer.getUUID());

        if (livePreferences != null) {
            return livePreferences.allows(particleId);
        }

        /*
         * Fall back to the owo-synced client config when no live preferences
         * packet has been received from this player.
         */
        ClientPreferenceSnapshot syncedPreferences = owoSyncedPreferences(viewer);

        // A null result means nothing synced, and the particle is allowed.
        return syncedPreferences == null || syncedPreferences.allows(particleId);
    }

    /**
     * Removes every UUID not in the given set; an empty set clears all stored snapshots.
     */
    public static void retainOnlinePlayers(Set<UUID> onlinePlayers) {
        LIVE_CLIENT_PREFERENCES.keySet().removeIf(uuid -> !onlinePlayers.contains(uuid));
    }

    @OnlyIn(Dist.CLIENT)
    public static ClientPreferencesPacket_neoforge currentClientPacket() {
        boolean enabled = PlayerTrailsConfigs.CLIENT.clientTrailRenderingEnabled();
        ParticleFilterMode mode = PlayerTrailsConfigs.CLIENT.particleFilterMode();

        // Filter entries go through the same parsing as the synced fallback and are sorted by
        // string form, so identical configs produce identical packets.
        List<ResourceLocation> filter = parseParticleFilter(PlayerTrailsConfigs.CLIENT.particleFilter())
                .stream()
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .toList();

        return new ClientPreferencesPacket_neoforge(enabled, mode, filter);
    }

    @OnlyIn(Dist.CLIENT)
    public static boolean canServerReceiveClientPreferences() {
        try {
            // A throwable here is treated as the server lacking the channel.
            return NetworkManager.canServerReceive(CLIENT_PREFERENCES_PACKET);
        } catch (Throwable throwable) {
            return false;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static void sendToServer(ClientPreferencesPacket_neoforge packet) {
        try {
            if (!canServerReceiveClientPreferences()) {
                return;
            }

            Minecraft minecraft = Minecraft.getInstance();

            // Without a connection there is neither a server to send to nor the registry access
            // the buffer needs.
            if (minecraft.getConnection() == null) {
                return;
            }

            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(
                    Unpooled.buffer(),
                    minecraft.getConnection().registryAccess()
            );

            ClientPreferencesPacket_neoforge.encode(packet, buf);
            NetworkManager.sendToServer(CLIENT_PREFERENCES_PACKET, buf);
        } catch (Throwable throwable) {
            // Errors are swallowed after a debug log, so callers never see a failed send.
            PlayerTrails_neoforge.LOGGER.debug("Unable to send Player Trails client preferences to server", throwable);
        }
    }

    /**
     * Rebuilds a snapshot from owo's synced copy of this player's client options, or returns null
     * when that copy is missing or empty. Each value that is absent or of an unexpected type keeps
     * its default (enabled, BLOCKLIST, empty filter), and those defaults allow every particle.
     */
    private static ClientPreferenceSnapshot owoSyncedPreferences(ServerPlayer viewer) {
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

        // The mode is accepted either as the enum or as its string id resolved by byId.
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

        Set<ResourceLocation> configuredIds = parseParticleFilter(filterObject);

        return new ClientPreferenceSnapshot(enabled, mode, configuredIds);
    }

    /**
     * Looks up the key object first, then returns the first entry whose key string equals the name
     * or ends in "." or "/" plus it. Searching for "particleFilter" matches
     * "client.particleFilter" but not "particleFilterMode"; null means not found.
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
     * Turns any throwable from the owo lookup into null, logging the player's profile name at
     * debug level.
     */
    private static Map<Option.Key, ?> clientOptions(ServerPlayer viewer) {
        try {
            return ConfigSynchronizer.getClientOptions(viewer, PlayerTrailsConfigs.CLIENT);
        } catch (Throwable throwable) {
            PlayerTrails_neoforge.LOGGER.debug(
                    "No synced Player Trails client config is available for {}",
                    viewer.getGameProfile().getName(),
                    throwable
            );

            return null;
        }
    }

    /**
     * A non-List value, null included, yields an empty filter.
     */
    private static Set<ResourceLocation> parseParticleFilter(Object object) {
        if (object instanceof List<?> list) {
            return parseParticleFilter(list);
        }

        return Set.of();
    }

    /**
     * Skips nulls, lowercases with Locale.ROOT and trims, parses with ResourceLocation.tryParse,
     * and drops the nulls it returns for invalid text. Collecting into a LinkedHashSet keeps
     * first-seen order and merges duplicates, so "Minecraft:Flame " and "minecraft:flame" count
     * once.
     */
    private static Set<ResourceLocation> parseParticleFilter(List<?> list) {
        return list.stream()
                .filter(Objects::nonNull)
                .map(Object::toString)
                .map(value -> value.toLowerCase(Locale.ROOT).trim())
                .map(ResourceLocation::tryParse)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private static void receiveClientPreferences(
            ClientPreferencesPacket_neoforge packet,
            NetworkManager.PacketContext context
    ) {
        Player player = context.getPlayer();

        // Contexts whose player is not a server player are ignored; otherwise the snapshot
        // replaces any earlier one for that UUID.
        if (player instanceof ServerPlayer serverPlayer) {
            LIVE_CLIENT_PREFERENCES.put(serverPlayer.getUUID(), packet.snapshot());
        }
    }

    public record ClientPreferencesPacket_neoforge(
            boolean enabled,
            ParticleFilterMode mode,
            List<ResourceLocation> particleFilter
    ) {
        /**
         * Field order is enabled flag, mode id (a null mode written as BLOCKLIST), VarInt count,
         * then one string per entry, and decode must read in exactly this order.
         */
        private static void encode(ClientPreferencesPacket_neoforge packet, FriendlyByteBuf buf) {
            buf.writeBoolean(packet.enabled);
            buf.writeUtf((packet.mode == null ? ParticleFilterMode.BLOCKLIST : packet.mode).id());
            buf.writeVarInt(packet.particleFilter.size());

            for (ResourceLocation particle : packet.particleFilter) {
                buf.writeUtf(particle.toString());
            }
        }

        private static ClientPreferencesPacket_neoforge decode(FriendlyByteBuf buf) {
            boolean enabled = buf.readBoolean();
            ParticleFilterMode mode = ParticleFilterMode.byId(buf.readUtf());

            // The count is capped, so a declared 1000 entries reads only 256 strings.
            int size = Math.min(buf.readVarInt(), 256);
            Set<ResourceLocation> particles = new LinkedHashSet<>();

            for (int index = 0; index < size; index++) {
                ResourceLocation particle = ResourceLocation.tryParse(buf.readUtf());

                // Invalid ids are skipped and repeats collapse in the set, so the result may hold
                // fewer entries than the count.
                if (particle != null) {
                    particles.add(particle);
                }
            }

            return new ClientPreferencesPacket_neoforge(enabled, mode, List.copyOf(particles));
        }

        /**
         * Converts to the stored form with a null mode defaulted to BLOCKLIST and the list copied
         * into a set for lookups.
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
            Set<ResourceLocation> particleFilter
    ) {
        /**
         * Returns false for every particle when rendering is disabled. BLOCKLIST passes ids not in
         * the set and ALLOWLIST passes only ids in it, so with an empty set ALLOWLIST passes
         * nothing and BLOCKLIST passes everything.
         */
        private boolean allows(ResourceLocation particleId) {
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

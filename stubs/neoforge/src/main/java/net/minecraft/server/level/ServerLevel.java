// Stand-in for Minecraft's ServerLevel (host, plain stand-in): a level's saved data, and particles sent to a viewer.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /**
     * Kept on the viewer as the particle packet it receives; false when the viewer is in another level.
     */
    public boolean sendParticles(ServerPlayer viewer, ParticleOptions type, boolean force, double x, double y, double z,
                                 int count, double xDist, double yDist, double zDist, double speed) {
        if (viewer.level() != this) {
            return false;
        }
        viewer.particles.add(new ServerPlayer.ReceivedParticle(BuiltInRegistries.PARTICLE_TYPE.getKey(type.getType()),
                x, y, z, count, xDist, yDist, zDist, speed));
        return true;
    }
}

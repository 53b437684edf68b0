// Stand-in for Minecraft's class_3218 (ServerLevel in Mojang names) (host, plain stand-in): a level's saved data, and particles sent to a viewer.
package net.minecraft;

public class class_3218 extends class_1937 {
    private final DimensionDataStorage dataStorage;

    public class_3218(class_5321<class_1937> dimension, DimensionDataStorage dataStorage) {
        super(dimension);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage method_17983() {
        return dataStorage;
    }

    /**
     * Kept on the viewer as the particle packet it receives; false when the viewer is in another level.
     */
    public boolean method_14166(class_3222 viewer, ParticleOptions type, boolean force, double x, double y, double z,
                                 int count, double xDist, double yDist, double zDist, double speed) {
        if (viewer.method_37908() != this) {
            return false;
        }
        viewer.particles.add(new class_3222.ReceivedParticle(class_7923.field_41180.getKey(type.getType()),
                x, y, z, count, xDist, yDist, zDist, speed));
        return true;
    }
}

// Stand-in for Minecraft's class_5819 (RandomSource in Mojang names) (host, plain stand-in).
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    double method_43058();

    static class_5819 create(long seed) {
        return new Random(seed)::nextDouble;
    }
}

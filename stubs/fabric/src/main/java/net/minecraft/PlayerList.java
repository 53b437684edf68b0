// Stand-in for Minecraft's PlayerList (host, plain stand-in): the players online.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class PlayerList {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 getPlayerByName(String name) {
        return players.stream().filter(player -> player.method_7334().getName().equals(name)).findFirst().orElse(null);
    }
}

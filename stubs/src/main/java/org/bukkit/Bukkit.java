// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.List;

public final class Bukkit {
    static Server server;

    public static List<World> getWorlds() {
        return server.worlds;
    }

    public static void broadcastMessage(String message) {
        server.console.sendMessage(message);
        server.players.values().forEach(p -> p.sendMessage(message));
    }
}

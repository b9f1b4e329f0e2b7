// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final World world;
    private final Collection<String> permissions;
    private final PrintStream out;

    public Player(String name, World world, Collection<String> permissions, PrintStream out) {
        this.name = name;
        this.world = world;
        this.permissions = permissions;
        this.out = out;
    }

    @Override
    public void sendMessage(String message) {
        out.println(name + ": " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the names given at join count here; Bukkit also applies defaults and operator
        // status.
        return permissions.contains(permission);
    }

    public World getWorld() {
        return world;
    }
}

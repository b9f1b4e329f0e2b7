// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
    /**
     * Only GREEN; Bukkit's ChatColor has every colour and format.
     */
    GREEN;

    @Override
    public String toString() {
        return "\u00a7a";
    }
}

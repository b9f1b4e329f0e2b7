// Stand-in for the Bukkit API: a few classic materials with their numeric ids.
package org.bukkit;

/**
 * Seven constants; Bukkit's Material lists every block and item.
 */
public enum Material {
    STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4),
    DIAMOND(264), IRON_INGOT(265), DIAMOND_SWORD(276);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

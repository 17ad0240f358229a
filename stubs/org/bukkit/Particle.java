// Stand-in for the Paper server API: the particles the plug-in shows.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER, EXPLOSION_EMITTER, LARGE_SMOKE, FLAME
}

// Stand-in for the Paper server API: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_GENERIC_EXPLODE
}

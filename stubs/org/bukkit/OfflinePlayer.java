// Stand-in for the Paper server API: a player the server may have seen.
package org.bukkit;

public class OfflinePlayer {
    private final String name;

    OfflinePlayer(String name) {
        this.name = name;
    }

    /** Null for a player the server has never seen. */
    public String getName() {
        return name;
    }
}

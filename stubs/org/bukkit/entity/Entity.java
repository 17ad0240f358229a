// Stand-in for the Paper server API: something placed in a world.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
    private Location location;

    /** A copy, as the server gives it. */
    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void remove() {
        location.getWorld().getEntities().remove(this);
    }
}

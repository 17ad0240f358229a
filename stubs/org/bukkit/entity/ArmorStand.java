// Stand-in for the Paper server API: an armor stand, which the plug-in uses as a hologram.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;

public class ArmorStand extends Entity {
    /**
     * Visibility, gravity and marker are only stored here and nothing reads them, whereas Paper
     * applies them to the stand.
     */
    private boolean visible = true, gravity = true, marker, customNameVisible;
    private Component customName;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    public Component customName() {
        return customName;
    }

    public void customName(Component name) {
        customName = name;
        Bukkit.print("[world] stand at " + getLocation() + " named: " + Bukkit.plain(name));
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    @Override
    public void remove() {
        super.remove();
        Bukkit.print("[world] stand at " + getLocation() + " removed: " + Bukkit.plain(customName));
    }
}

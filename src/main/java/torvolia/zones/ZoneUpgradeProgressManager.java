/*
 * Keeps per-zone counters of delivered materials in the same config as ZoneManager, under
 * zones.<id>.progress.<material name>, and saves the config after every write. A missing counter
 * reads as 0.
 */
package torvolia.zones;

import org.bukkit.Material;

public class ZoneUpgradeProgressManager {
    private final Zones plugin;

    public ZoneUpgradeProgressManager(Zones plugin) {
        this.plugin = plugin;
    }

    public int getResourceProgress(String zoneId, Material mat) {
        return plugin.getConfig().getInt("zones." + zoneId + ".progress." + mat.name(), 0);
    }

    /**
     * The amount is not bounded, so a negative value lowers the counter. Writing for an id not in
     * the config creates an entry that holds only progress.
     */
    public void addResource(String zoneId, Material mat, int amount) {
        String path = "zones." + zoneId + ".progress." + mat.name();
        int current = plugin.getConfig().getInt(path);
        plugin.getConfig().set(path, current + amount);
        plugin.saveConfig();
    }

    public void setResourceProgress(String zoneId, Material mat, int value) {
        String path = "zones." + zoneId + ".progress." + mat.name();
        plugin.getConfig().set(path, value);
        plugin.saveConfig();
    }

    /**
     * Removes every material counter of the zone at once.
     */
    public void clearProgress(String zoneId) {
        plugin.getConfig().set("zones." + zoneId + ".progress", null);
        plugin.saveConfig();
    }

    public boolean hasEnough(String zoneId, Material mat, int required) {
        return getResourceProgress(zoneId, mat) >= required;
    }

}

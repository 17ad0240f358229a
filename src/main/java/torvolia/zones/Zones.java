/*
 * Plugin entry point that builds the two managers over the plugin's config, restores zone blocks
 * and holograms, and registers the zones command and five event listeners. instance is set first,
 * so getInstance returns the plugin to anything created later in onEnable. saveDefaultConfig runs
 * before any manager reads the config.
 */
package torvolia.zones;

import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

import torvolia.zones.commands.ZonesCommand;
import torvolia.zones.listeners.ChatListener;
import torvolia.zones.listeners.GuiListener;
import torvolia.zones.listeners.ProtectedTargetListener;
import torvolia.zones.listeners.ZoneDamageListener;
import torvolia.zones.listeners.ZoneEnterListener;

public final class Zones extends JavaPlugin {
    private static Zones instance;
    private ZoneManager zoneManager;
    private ZoneUpgradeProgressManager upgradeProgressManager;

    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        zoneManager = new ZoneManager(this);
        upgradeProgressManager = new ZoneUpgradeProgressManager(this);
        zoneManager.loadZones();
        // getCommand returns null when the command is not declared in plugin.yml, and
        // requireNonNull then throws, which stops enabling.
        Objects.requireNonNull(getCommand("zones")).setExecutor(new ZonesCommand());
        getServer().getPluginManager().registerEvents(new GuiListener(), this);
        getServer().getPluginManager().registerEvents(new ChatListener(), this);
        getServer().getPluginManager().registerEvents(new ProtectedTargetListener(), this);
        getServer().getPluginManager().registerEvents(new ZoneEnterListener(), this);
        getServer().getPluginManager().registerEvents(new ZoneDamageListener(), this);
        getLogger().info("Zones enabled");
    }

    public ZoneManager getZoneManager() {
        return zoneManager;
    }

    public ZoneUpgradeProgressManager getUpgradeProgressManager() {
        return upgradeProgressManager;
    }

    /**
     * Returns null until onEnable has run.
     */
    public static Zones getInstance() {
        return instance;
    }

    public void onDisable() {
        getLogger().info("Zones disabled");
    }
}

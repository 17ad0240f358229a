package torvolia.zones.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import torvolia.zones.Zones;
import torvolia.zones.gui.SettingsGui;

/**
 * /zones opens the settings menu for a player. Any other sender, such as the server console, gets
 * the zone list written to the server log.
 */
public class ZonesCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            SettingsGui.open(player);
        } else {
            Zones.getInstance().getZoneManager().listZones();
        }
        return true;
    }
}

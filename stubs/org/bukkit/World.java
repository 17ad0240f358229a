// Stand-in for the Paper server API: a world that keeps block types by coordinates and its entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    private final String name;
    final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Stand-in only: what Block.getType reads. AIR where nothing is set. */
    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    /** Stand-in only: what Block.setType writes. */
    public void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
        Bukkit.print("[world] block " + x + " " + y + " " + z + " = " + type);
    }

    /** The live list, in spawn order. */
    public List<Entity> getEntities() {
        // Returns the live list, unlike Paper, which gives a new list on each call, so removing an
        // entity while looping over this list can throw ConcurrentModificationException.
        return entities;
    }

    public <T extends Entity> List<T> getEntitiesByClass(Class<T> type) {
        return entities.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            entities.add(entity);
            Bukkit.print("[world] spawned " + type.getSimpleName() + " at " + location);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        spawnParticle(particle, location, count, 0, 0, 0, 0);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        // The offsets and extra are ignored and nothing is shown, unlike Paper, which sends the
        // particles to nearby players.
        Bukkit.print("[world] particles " + particle + " x" + count + " at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.print("[world] sound " + sound + " at " + location);
    }
}

// Stand-in for the Paper server API: a configuration kept in a YAML file, through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    private FileConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** An empty configuration when the file is missing or empty. */
    public static FileConfiguration loadConfiguration(File file) {
        if (!file.exists()) return new FileConfiguration(new LinkedHashMap<>());
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> map = new Yaml().load(in);
            return new FileConfiguration(map == null ? new LinkedHashMap<>() : map);
        } catch (IOException e) {
            // Throws here, unlike Bukkit, which logs the failure and returns an empty
            // configuration.
            throw new IllegalStateException("Cannot load " + file, e);
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(map, out);
        }
    }
}

// Stand-in for the framework: a YAML config file; every change is saved.
package net.drasavel.bukkit.api;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class BukkitConfig {
    private final File file;
    private Map<String, Object> values;

    public BukkitConfig(File file) {
        this.file = file;
        reload();
    }

    public void reload() {
        try {
            values = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (values == null) {
            values = new LinkedHashMap<>();
        }
    }

    public void setIfNotExist(String key, Object value) {
        if (!values.containsKey(key)) {
            setAndSave(key, value);
        }
    }

    public boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }

    public int getInt(String key) {
        return ((Number) values.get(key)).intValue();
    }

    @SuppressWarnings("unchecked")
    public List<String> getStringList(String key) {
        return (List<String>) values.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrSet(String key, T defaultValue) {
        setIfNotExist(key, defaultValue);
        return (T) values.get(key);
    }

    public void setAndSave(String key, Object value) {
        values.put(key, value);
        try {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), new Yaml().dumpAsMap(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

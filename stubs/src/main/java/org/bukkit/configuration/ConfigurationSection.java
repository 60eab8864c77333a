// Stand-in for the Paper API (org.bukkit.configuration.ConfigurationSection, with MemorySection's work); not the real type.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.inventory.ItemStack;

/**
 * A section of keys in file order; keys are strings (a YAML key 0 is "0"), paths are dotted.
 * Getters convert the way Bukkit's do: numbers between int, long and double, any value to text.
 */
public class ConfigurationSection {
    /**
     * Values sit in a LinkedHashMap keyed by single path segments, with nested sections as values.
     * get walks a dotted path one segment at a time, and set creates any missing sections on the
     * way. wrap and unwrap convert between this tree and SnakeYAML's plain maps.
     */
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final String name;

    protected ConfigurationSection(String name) {
        this.name = name;
    }

    /** This section's own key ("" for a whole file). */
    public String getName() {
        return name;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof ConfigurationSection s) s.getKeys(true).forEach(sub -> keys.add(k + "." + sub));
        });
        return keys;
    }

    public Object get(String path) {
        return get(path, null);
    }

    /**
     * An empty path looks up the key "" and so gives def, whereas Bukkit's MemorySection returns
     * the section itself.
     */
    public Object get(String path, Object def) {
        Object o = this;
        for (String key : path.split("\\.")) {
            if (!(o instanceof ConfigurationSection s)) return def;
            o = s.map.get(key);
        }
        return o == null ? def : o;
    }

    /** Sets the value, making the sections on the way; null removes it, a Map becomes a section. */
    public void set(String path, Object value) {
        ConfigurationSection s = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object o = s.map.get(keys[i]);
            if (!(o instanceof ConfigurationSection)) {
                if (value == null) return;
                o = new ConfigurationSection(keys[i]);
                s.map.put(keys[i], o);
            }
            s = (ConfigurationSection) o;
        }
        String key = keys[keys.length - 1];
        if (value == null) s.map.remove(key);
        else s.map.put(key, wrap(key, value));
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object o = get(path);
        return o == null ? def : o.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path) {
        return getLong(path, 0);
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> l) for (Object o : l) if (o != null && !(o instanceof Map || o instanceof List)) list.add(o.toString());
        return list;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        // Characters in the list are dropped here, while Bukkit adds each one's char code.
        if (get(path) instanceof List<?> l) for (Object o : l) {
            if (o instanceof Number n) list.add(n.intValue());
            else if (o instanceof String s) try {
                list.add(Integer.valueOf(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack i ? i : null;
    }

    /** Turns YAML maps into sections and serialized items into ItemStacks. */
    protected static Object wrap(String key, Object value) {
        if (!(value instanceof Map<?, ?> m)) return value;
        if (m.containsKey("==")) {
            @SuppressWarnings("unchecked") Map<String, Object> item = (Map<String, Object>) m;
            return ItemStack.deserialize(item);
        }
        ConfigurationSection s = new ConfigurationSection(key);
        m.forEach((k, v) -> s.map.put(String.valueOf(k), wrap(String.valueOf(k), v)));
        return s;
    }

    /** The reverse of wrap: plain maps and lists for YAML. */
    protected static Object unwrap(Object value) {
        if (value instanceof ConfigurationSection s) {
            Map<String, Object> m = new LinkedHashMap<>();
            s.map.forEach((k, v) -> m.put(k, unwrap(v)));
            return m;
        }
        if (value instanceof ItemStack i) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("==", "org.bukkit.inventory.ItemStack");
            m.putAll(i.serialize());
            return m;
        }
        if (value instanceof List<?> l) return l.stream().map(ConfigurationSection::unwrap).toList();
        return value;
    }
}

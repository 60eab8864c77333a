// Stand-in for the Paper API (org.bukkit.inventory.meta.ItemMeta); not the real interface.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public class ItemMeta implements Cloneable {
    private static final MiniMessage MINI = MiniMessage.miniMessage();
    private Component name;
    private List<Component> lore;
    private Integer modelData;
    private Boolean glint;

    public Component displayName() {
        return name;
    }

    public void displayName(Component name) {
        this.name = name;
    }

    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public void setCustomModelData(Integer data) {
        modelData = data;
    }

    public void setEnchantmentGlintOverride(Boolean glint) {
        this.glint = glint;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(name, m.name) && Objects.equals(lore, m.lore)
                && Objects.equals(modelData, m.modelData) && Objects.equals(glint, m.glint);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, lore, modelData, glint);
    }

    /** The set fields: name and lore as MiniMessage text, custom-model-data, glint. */
    public Map<String, Object> serialize() {
        // Bukkit's item meta writes a "meta-type" entry, uses keys such as "display-name" and
        // "enchantment-glint-override", and stores names as JSON text. This stub writes "name" and
        // "glint" with MiniMessage text, so its maps do not match Bukkit's.
        Map<String, Object> m = new LinkedHashMap<>();
        if (name != null) m.put("name", MINI.serialize(name));
        if (lore != null) m.put("lore", lore.stream().map(MINI::serialize).toList());
        if (modelData != null) m.put("custom-model-data", modelData);
        if (glint != null) m.put("glint", glint);
        return m;
    }

    /** Reads what serialize wrote (a stand-in helper; Bukkit does this in its own serialization). */
    public static ItemMeta deserialize(Map<?, ?> m) {
        ItemMeta meta = new ItemMeta();
        if (m.get("name") != null) meta.name = MINI.deserialize(m.get("name").toString());
        if (m.get("lore") instanceof List<?> l) meta.lore = new ArrayList<>(l.stream().map(s -> MINI.deserialize(String.valueOf(s))).toList());
        if (m.get("custom-model-data") instanceof Number n) meta.modelData = n.intValue();
        if (m.get("glint") instanceof Boolean b) meta.glint = b;
        return meta;
    }
}

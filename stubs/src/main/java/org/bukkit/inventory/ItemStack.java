// Stand-in for the Paper API (org.bukkit.inventory.ItemStack); not the real class.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy; null for AIR. */
    public ItemMeta getItemMeta() {
        return type.isAir() ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? new ItemMeta() : meta.clone();
        return true;
    }

    /** Same type and meta; the amount is ignored. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && other.meta.equals(meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** type, amount and, when set, meta (see ItemMeta.serialize). */
    public Map<String, Object> serialize() {
        // Bukkit's ItemStack writes a data-version entry "v", leaves out amount when it is 1, and
        // stores meta as an ItemMeta object. This stub writes no version, always writes amount,
        // and stores meta as a plain map.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type.name());
        m.put("amount", amount);
        Map<String, Object> meta = this.meta.serialize();
        if (!meta.isEmpty()) m.put("meta", meta);
        return m;
    }

    public static ItemStack deserialize(Map<String, Object> m) {
        Material type = Material.matchMaterial(String.valueOf(m.get("type")));
        ItemStack item = new ItemStack(type == null ? Material.AIR : type, m.get("amount") instanceof Number n ? n.intValue() : 1);
        if (m.get("meta") instanceof Map<?, ?> meta) item.meta = ItemMeta.deserialize(meta);
        return item;
    }
}

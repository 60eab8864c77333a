/*
 * Wraps one ItemStack and its ItemMeta. Each setter edits the held meta and returns the builder
 * for chaining. build writes the meta back and returns that same stack, so building twice gives
 * one shared instance.
 */
package pl.mellatia.nClan.libs.nUtils.builder.item;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pl.mellatia.nClan.libs.nUtils.util.ColorFixer;

/**
 * Builds one item; name and lore are MiniMessage text.
 */
public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        // getItemMeta returns a copy, so edits reach the item only when build sets it back.
        this.meta = item.getItemMeta();
    }

    public ItemBuilder name(String name) {
        meta.displayName(ColorFixer.colors(name));
        return this;
    }

    public ItemBuilder lore(List<String> lore) {
        meta.lore(lore.stream().map(ColorFixer::colors).toList());
        return this;
    }

    public ItemBuilder modelData(int modelData) {
        meta.setCustomModelData(modelData);
        return this;
    }

    public ItemBuilder glow() {
        meta.setEnchantmentGlintOverride(true);
        return this;
    }

    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}

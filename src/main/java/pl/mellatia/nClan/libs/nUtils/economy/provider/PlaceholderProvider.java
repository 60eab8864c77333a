/*
 * Reads a balance by resolving the cost's PlaceholderAPI placeholder to text and parsing it as a
 * number. Balances are changed by dispatching configured commands as the console. Availability
 * reflects whether PlaceholderAPI was enabled at construction; when it was not, reads give 0 and
 * withdraw and deposit fail. Withdrawal checks the parsed balance before running commands. The
 * commands are handed to the global region scheduler, so the method returns before they run.
 */
package pl.mellatia.nClan.libs.nUtils.economy.provider;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyCost;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyType;

public final class PlaceholderProvider implements EconomyProvider   {

    private final boolean available;

    public PlaceholderProvider()    {
        this.available = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
    }

    @Override
    public EconomyType type() { return EconomyType.PLACEHOLDER; }

    @Override
    public boolean isAvailable() { return available; }


    @Override
    public boolean has(Player player, EconomyCost cost) {
        // A missing or unreadable placeholder reads as 0, so only costs of 0 or less pass.
        return read(player, cost) >= cost.getAmount();
    }

    @Override
    public boolean withdraw(Player player, EconomyCost cost) {
        if (!available) return false;
        if (read(player, cost) < cost.getAmount()) return false;
        // Without withdraw commands nothing can be charged, so the withdrawal is reported as
        // failed.
        if (cost.getWithdrawCommands().isEmpty()) return false;
        runCommands(player, cost, cost.getWithdrawCommands());
        return true;
    }

    @Override
    public boolean deposit(Player player, EconomyCost cost) {
        if (!available) return false;
        // With no deposit commands nothing can be credited, so the deposit is reported as failed.
        if (cost.getDepositCommands().isEmpty()) return false;
        runCommands(player, cost, cost.getDepositCommands());
        return true;
    }

    @Override
    public double balance(Player player, EconomyCost cost) {
        return read(player, cost);
    }


    private double read(Player player, EconomyCost cost)    {
        if (!available || cost.getPlaceholder() == null) return 0.0;
        String raw = PlaceholderAPI.setPlaceholders(player, cost.getPlaceholder());
        if (raw == null) return 0.0;

        // Commas are stripped before parsing, so "1,234.5" reads as 1234.5; text that cannot be
        // parsed counts as 0.
        try { return Double.parseDouble(raw.replace(",", "").trim()); }
        catch (NumberFormatException e)    {return 0.0; }
    }

    private void runCommands(Player player, EconomyCost cost, List<String> commands)    {
        if (commands.isEmpty()) return;
        Plugin plugin = NUtils.getInstance().getPlugin();

        // The commands run on the global region scheduler and not inline, so success here only
        // means they were queued.
        Bukkit.getGlobalRegionScheduler().execute(plugin, () -> {
            for (String command : commands)    {
                // Placeholders are resolved first, then the literal [PLAYER] and [AMOUNT] tokens;
                // [AMOUNT] gets the integer amount, not the decimal one used in the balance check.
                String parsed = PlaceholderAPI.setPlaceholders(player, command)
                        .replace("[PLAYER]", player.getName())
                        .replace("[AMOUNT]", String.valueOf(cost.getIntAmount()));

                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
            }
        });
    }
}

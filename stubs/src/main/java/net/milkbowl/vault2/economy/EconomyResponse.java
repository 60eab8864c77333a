// Stand-in for the VaultUnlocked plugin (net.milkbowl.vault2.economy.EconomyResponse); not the real class.
package net.milkbowl.vault2.economy;

public class EconomyResponse {
    private final boolean success;

    public EconomyResponse(boolean success) {
        this.success = success;
    }

    public boolean transactionSuccess() {
        return success;
    }
}

// Stand-in for the Vault plugin (net.milkbowl.vault.economy.EconomyResponse); not the real class.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    private final boolean success;

    /**
     * Vault's constructor also takes amount, balance, type and error message.
     */
    public EconomyResponse(boolean success) {
        this.success = success;
    }

    public boolean transactionSuccess() {
        return success;
    }
}

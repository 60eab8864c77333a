package pl.mellatia.nClan.libs.nUtils.economy;

/**
 * Kinds of payment; each provider reports one of these as its type.
 */
public enum EconomyType {
    /**
     * The tests set settings.payment.type to these names, e.g. VAULT or ITEMSTACK.
     */
    XP,
    ITEMSTACK,
    VAULT,
    VAULT_UNLOCKED,
    ECOBITS,
    PLAYER_POINTS,
    PLACEHOLDER
}

/*
 * Defines a closed set of typed keys, each pairing one Bukkit or Paper event class with its
 * compile-time type E, so that TriggerManager.register accepts only a Trigger<E> whose parameter
 * matches that class. The constructor is private, so the public constants declared below are the
 * only instances; an event without a constant here cannot be registered through TriggerManager.
 * TriggerManager calls getEventClass three times per fired event: once at registration as the
 * event key, then to test the event with isInstance and to cast it before calling the handler.
 * Instances carry no mutable state, so one constant can be registered any number of times, each
 * call producing its own listener.
 */
package pl.mellatia.nClan.libs.nUtils.trigger.types;

import io.papermc.paper.event.player.AsyncChatEvent;

import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

/**
 * A lightweight wrapper that holds the Bukkit {@link Event} class associated with a specific trigger event type.
 * It is used as a strongly-typed event key in {@code TriggerManager}.
 *
 * <p>In addition to providing access to the underlying event class, this class also declares static fields
 * for most commonly used Bukkit event types.</p>
 *
 * <p>Example usage:</p>
 * <pre>{@code
 * TriggerType<PlayerJoinEvent> joinType = TriggerType.PLAYER_JOIN;
 * }</pre>
 *
 * @param <E> The type of Bukkit {@link Event} this trigger represents.
 */
@SuppressWarnings({"unused"})
public final class TriggerType<E extends Event> {

    /**
     * Constructs a new trigger type for a specified Bukkit event class.
     *
     * @param eventClass The class of the Bukkit event.
     */
    private TriggerType(Class<E> eventClass) {
        // Each call in this class passes a class literal, so the stored class is never null and
        // always matches E exactly.
        this.eventClass = eventClass;
    }

    /**
     * Returns the underlying Bukkit event class associated with this trigger type.
     *
     * @return The Bukkit event class.
     */
    public Class<E> getEventClass() {
        // The returned class drives both registration and filtering in TriggerManager; isInstance
        // accepts subclasses, so a handler keyed on a parent event class also runs for subclass
        // instances that reach it.
        return eventClass;
    }

    // Declared after the constructor but still assigned there exactly once; instance field order
    // has no effect because each constant is built through the constructor.
    private final Class<E> eventClass;

    // ------------------ PLAYER ------------------

    public static final TriggerType<PlayerJoinEvent> PLAYER_JOIN = new TriggerType<>(PlayerJoinEvent.class);
    public static final TriggerType<PlayerQuitEvent> PLAYER_QUIT = new TriggerType<>(PlayerQuitEvent.class);
    // Uses Paper's AsyncChatEvent rather than a Bukkit player chat event; this event can be fired
    // off the main server thread, so handlers registered with this key must not assume main-thread
    // access to world state.
    public static final TriggerType<AsyncChatEvent> PLAYER_CHAT = new TriggerType<>(AsyncChatEvent.class);
    // Fires for small position and head rotation changes, so a handler on this key runs very often
    // and should return quickly.
    public static final TriggerType<PlayerMoveEvent> PLAYER_MOVE = new TriggerType<>(PlayerMoveEvent.class);
    public static final TriggerType<PlayerTeleportEvent> PLAYER_TELEPORT = new TriggerType<>(PlayerTeleportEvent.class);
    public static final TriggerType<PlayerInteractEvent> PLAYER_INTERACT = new TriggerType<>(PlayerInteractEvent.class);
    public static final TriggerType<PlayerInteractEntityEvent> PLAYER_INTERACT_ENTITY = new TriggerType<>(PlayerInteractEntityEvent.class);
    public static final TriggerType<PlayerToggleSneakEvent> PLAYER_SNEAK = new TriggerType<>(PlayerToggleSneakEvent.class);
    public static final TriggerType<PlayerToggleSprintEvent> PLAYER_SPRINT = new TriggerType<>(PlayerToggleSprintEvent.class);
    public static final TriggerType<PlayerDropItemEvent> PLAYER_DROP_ITEM = new TriggerType<>(PlayerDropItemEvent.class);
    // Keyed on PlayerAttemptPickupItemEvent, the attempt event, so handlers see pickups before the
    // item is actually taken.
    public static final TriggerType<PlayerAttemptPickupItemEvent> PLAYER_PICKUP_ITEM = new TriggerType<>(PlayerAttemptPickupItemEvent.class);
    public static final TriggerType<PlayerChangedWorldEvent> PLAYER_CHANGE_WORLD = new TriggerType<>(PlayerChangedWorldEvent.class);
    // Only player-typed commands reach this key; console commands arrive through SERVER_COMMAND
    // instead.
    public static final TriggerType<PlayerCommandPreprocessEvent> PLAYER_COMMAND = new TriggerType<>(PlayerCommandPreprocessEvent.class);
    public static final TriggerType<PlayerGameModeChangeEvent> PLAYER_GAMEMODE = new TriggerType<>(PlayerGameModeChangeEvent.class);
    public static final TriggerType<PlayerRespawnEvent> PLAYER_RESPAWN = new TriggerType<>(PlayerRespawnEvent.class);
    public static final TriggerType<PlayerItemConsumeEvent> PLAYER_CONSUME = new TriggerType<>(PlayerItemConsumeEvent.class);
    public static final TriggerType<PlayerItemHeldEvent> PLAYER_ITEM_HELD = new TriggerType<>(PlayerItemHeldEvent.class);
    // PlayerDeathEvent extends EntityDeathEvent, so a handler on ENTITY_DEATH also passes the
    // isInstance check for player deaths it receives; use this key when only players matter.
    public static final TriggerType<PlayerDeathEvent> PLAYER_DEATH = new TriggerType<>(PlayerDeathEvent.class);

    // ------------------ ENTITY ------------------

    public static final TriggerType<EntityDamageEvent> ENTITY_DAMAGE = new TriggerType<>(EntityDamageEvent.class);
    // EntityDamageByEntityEvent extends EntityDamageEvent; an ENTITY_DAMAGE handler can receive
    // these too, while this key restricts handling to damage that has an attacking entity.
    public static final TriggerType<EntityDamageByEntityEvent> ENTITY_DAMAGE_BY_ENTITY = new TriggerType<>(EntityDamageByEntityEvent.class);
    public static final TriggerType<EntityDeathEvent> ENTITY_DEATH = new TriggerType<>(EntityDeathEvent.class);
    public static final TriggerType<EntityTargetEvent> ENTITY_TARGET = new TriggerType<>(EntityTargetEvent.class);
    public static final TriggerType<EntitySpawnEvent> ENTITY_SPAWN = new TriggerType<>(EntitySpawnEvent.class);
    public static final TriggerType<EntityExplodeEvent> ENTITY_EXPLODE = new TriggerType<>(EntityExplodeEvent.class);
    // ProjectileHitEvent is delivered with either a hit block or a hit entity, so handlers should
    // expect one of them to be null.
    public static final TriggerType<ProjectileHitEvent> PROJECTILE_HIT = new TriggerType<>(ProjectileHitEvent.class);
    public static final TriggerType<ProjectileLaunchEvent> PROJECTILE_LAUNCH = new TriggerType<>(ProjectileLaunchEvent.class);
    public static final TriggerType<EntityResurrectEvent> ENTITY_RESURRECT = new TriggerType<>(EntityResurrectEvent.class);

    // ------------------ BLOCK ------------------

    public static final TriggerType<BlockBreakEvent> BLOCK_BREAK = new TriggerType<>(BlockBreakEvent.class);
    public static final TriggerType<BlockPlaceEvent> BLOCK_PLACE = new TriggerType<>(BlockPlaceEvent.class);
    public static final TriggerType<BlockBurnEvent> BLOCK_BURN = new TriggerType<>(BlockBurnEvent.class);
    public static final TriggerType<BlockIgniteEvent> BLOCK_IGNITE = new TriggerType<>(BlockIgniteEvent.class);
    public static final TriggerType<BlockGrowEvent> BLOCK_GROW = new TriggerType<>(BlockGrowEvent.class);
    public static final TriggerType<BlockFadeEvent> BLOCK_FADE = new TriggerType<>(BlockFadeEvent.class);
    public static final TriggerType<SignChangeEvent> SIGN_CHANGE = new TriggerType<>(SignChangeEvent.class);
    // Extend and retract are separate keys; logic that guards blocks against pistons needs to
    // register both.
    public static final TriggerType<BlockPistonExtendEvent> PISTON_EXTEND = new TriggerType<>(BlockPistonExtendEvent.class);
    public static final TriggerType<BlockPistonRetractEvent> PISTON_RETRACT = new TriggerType<>(BlockPistonRetractEvent.class);

    // ------------------ INVENTORY ------------------

    public static final TriggerType<InventoryClickEvent> INVENTORY_CLICK = new TriggerType<>(InventoryClickEvent.class);
    public static final TriggerType<InventoryOpenEvent> INVENTORY_OPEN = new TriggerType<>(InventoryOpenEvent.class);
    // Close events also arrive when the server closes the view, not only when the player does.
    public static final TriggerType<InventoryCloseEvent> INVENTORY_CLOSE = new TriggerType<>(InventoryCloseEvent.class);
    public static final TriggerType<InventoryDragEvent> INVENTORY_DRAG = new TriggerType<>(InventoryDragEvent.class);
    // CraftItemEvent fires when a result is taken from the grid, whereas ITEM_PREPARE_CRAFT below
    // fires each time the grid contents change, before anything is taken.
    public static final TriggerType<CraftItemEvent> ITEM_CRAFT = new TriggerType<>(CraftItemEvent.class);
    public static final TriggerType<PrepareItemCraftEvent> ITEM_PREPARE_CRAFT = new TriggerType<>(PrepareItemCraftEvent.class);

    // ------------------ WORLD ------------------

    public static final TriggerType<WeatherChangeEvent> WEATHER_CHANGE = new TriggerType<>(WeatherChangeEvent.class);

    // ------------------ VEHICLE ------------------

    public static final TriggerType<VehicleEnterEvent> VEHICLE_ENTER = new TriggerType<>(VehicleEnterEvent.class);
    // Enter and exit are separate keys, so code tracking who rides a vehicle needs both to keep
    // its state consistent.
    public static final TriggerType<VehicleExitEvent> VEHICLE_EXIT = new TriggerType<>(VehicleExitEvent.class);
    // Fires repeatedly while a vehicle moves, like PLAYER_MOVE, so handlers should be cheap.
    public static final TriggerType<VehicleMoveEvent> VEHICLE_MOVE = new TriggerType<>(VehicleMoveEvent.class);

    // ------------------ SERVER ------------------

    public static final TriggerType<ServerCommandEvent> SERVER_COMMAND = new TriggerType<>(ServerCommandEvent.class);
    // Covers pings for the server list, which happen without a player joining, so there is no
    // player object on this event.
    public static final TriggerType<ServerListPingEvent> SERVER_PING = new TriggerType<>(ServerListPingEvent.class);
    // Plugin enable and disable events fire for every plugin on the server, not only the one
    // owning the TriggerManager; handlers should check the event's plugin before acting.
    public static final TriggerType<PluginEnableEvent> PLUGIN_ENABLE = new TriggerType<>(PluginEnableEvent.class);
    // A handler registered through TriggerManager is tied to the owning plugin, so it cannot
    // observe that plugin's own disable once its listeners have been removed.
    public static final TriggerType<PluginDisableEvent> PLUGIN_DISABLE = new TriggerType<>(PluginDisableEvent.class);
}

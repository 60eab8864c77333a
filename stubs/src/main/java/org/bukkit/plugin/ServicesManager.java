// Stand-in for the Paper API (org.bukkit.plugin.ServicesManager); not the real interface. Implemented by standin.server.StandInServer.
package org.bukkit.plugin;

public interface ServicesManager {
    /** The registration for the service, or null. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}

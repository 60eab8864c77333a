// Stand-in for the Paper API (org.bukkit.plugin.RegisteredServiceProvider); not the real class.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
    private final T provider;

    /**
     * Bukkit's constructor also takes the service class, priority and plugin.
     */
    public RegisteredServiceProvider(T provider) {
        this.provider = provider;
    }

    public T getProvider() {
        return provider;
    }
}

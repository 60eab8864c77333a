// Stand-in for the Paper API (org.bukkit.configuration.InvalidConfigurationException); not the real class.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}

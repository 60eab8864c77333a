// Stand-in for the Paper API's SignChangeEvent: empty, never fired.
package org.bukkit.event.block;

public class SignChangeEvent extends org.bukkit.event.Event {
}

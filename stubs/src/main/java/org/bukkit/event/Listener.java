// Stand-in for the Bukkit API: only the members that are called.
package org.bukkit.event;

public interface Listener {
}

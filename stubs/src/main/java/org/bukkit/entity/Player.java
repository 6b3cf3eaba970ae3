// Stand-in for the Bukkit API: only the members that are called.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    UUID getUniqueId();

    InetSocketAddress getAddress();

    boolean hasPermission(String name);

    boolean isOp();

    boolean hasPlayedBefore();
}

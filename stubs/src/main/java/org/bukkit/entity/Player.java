// Stand-in for the Bukkit API: the one player of the stand-in server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

    /** Every message sent to the player, in order. */
    public final List<String> received = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;

    public void sendMessage(String message) {
        received.add(message);
        System.out.println(message);
    }

    /** Follows the node's default in plugin.yml: true for everyone, op for operators; an undeclared node is op. */
    public boolean hasPermission(String node) {
        String value = Bukkit.permissionDefaults.getOrDefault(node, "op");
        return value.equals("true") || value.equals("op") && op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void updateInventory() {
    }
}

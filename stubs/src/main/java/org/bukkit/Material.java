// Stand-in for the Bukkit API: the materials the plug-in uses.
package org.bukkit;

public enum Material {
    AIR, BOOK, WRITABLE_BOOK
}

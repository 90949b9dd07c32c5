// Stand-in for the Minecraft server: loads each jar in plugins/, then reads standard input as one player.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public final class Console {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            Bukkit.getPluginManager().loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader()));
        }
        Player player = new Player();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Unlike a real server console, each line acts as the single player; "stop" or end of
        // input ends the loop, after which the plug-ins are disabled.
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String[] words = line.split(" ", 2);
            ItemStack held = player.getInventory().getItemInMainHand();
            ItemMeta meta = held.getItemMeta();
            try {
                if (line.startsWith("/")) {
                    Bukkit.dispatchCommand(player, line.substring(1));
                } else if (line.equals("op") || line.equals("deop")) {
                    player.setOp(line.equals("op"));
                    System.out.println(line.equals("op") ? "You are now op." : "You are no longer op.");
                } else if (words[0].equals("offhand") && words.length == 2) {
                    String[] item = words[1].split(" ");
                    player.getInventory().setItemInOffHand(new ItemStack(Material.valueOf(item[0]), Integer.parseInt(item[1])));
                } else if (words[0].equals("page") && words.length == 2) {
                    if (!(meta instanceof BookMeta)) {
                        held = new ItemStack(Material.WRITABLE_BOOK, 1);
                        meta = held.getItemMeta();
                        player.getInventory().setItemInMainHand(held);
                    }
                    ((BookMeta) meta).getPages().add(words[1].replace("\\n", "\n"));
                } else if (line.equals("book")) {
                    if (meta instanceof BookMeta) {
                        ((BookMeta) meta).getPages().forEach(System.out::println);
                    } else {
                        System.out.println("No book in the main hand.");
                    }
                } else {
                    System.out.println("Type /<command>, op, deop, offhand <MATERIAL> <amount>, page <text>, book or stop.");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        Bukkit.getPluginManager().disablePlugins();
    }
}

/*
 * Handles the ttb, ctobook and tobook commands for players, routing each one on its label and then
 * on its first arguments to Reader, Writer or a URL download. Each branch checks a permission and
 * the argument count before acting and reports failures through TTBMain.messager with a lang key.
 * The tobook url, read and write actions first charge the player through checkBookCost, which
 * takes items from the off hand. Senders that are not players are refused.
 */
package me.soldefen.ttb.main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Path;

import me.soldefen.ttb.executors.Reader;
import me.soldefen.ttb.executors.Writer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class MainCommands implements CommandExecutor {
    TTBMain plugin;
    public MainCommands(TTBMain plugin) {
        this.plugin=plugin;
    }

    /**
     * Accepts a file only when its normalized parent is exactly the folder, so a book name such as
     * ../x or a/b resolves outside the folder and is refused.
     */
    private static boolean isInFolder(File folder, File file) {
        Path base = folder.toPath().toAbsolutePath().normalize();
        Path parent = file.toPath().toAbsolutePath().normalize().getParent();
        return base.equals(parent);
    }

    /**
     * The off-hand item's type name must equal book-material, ignoring case, and its stack must
     * hold at least book-cost items. With book-cost 3 and 5 items held, 2 remain and true is
     * returned. With 2 held, nothing is taken and false is returned, and no message is sent from
     * here.
     */
    public boolean checkBookCost(Player p) {
        String material = plugin.getConfig().getString("book-material");
        ItemStack offHandItem = p.getInventory().getItemInOffHand();

        int cost = plugin.getConfig().getInt("book-cost");

        if (material.equalsIgnoreCase(offHandItem.getType().toString()) && offHandItem.getAmount() >= cost) {
            p.sendMessage("3");
            p.getInventory().getItemInOffHand().setAmount(offHandItem.getAmount()-cost);
            p.updateInventory();
            return true;
        }
        return false;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Both helpers are built again on each command; neither carries data from one command to
        // the next.
        Reader reader = new Reader(plugin);
        Writer writer = new Writer(plugin);

        // Console and other non-player senders get false, since every action uses the sender's
        // inventory.
        if (!(sender instanceof Player)) {
            return false;
        }
        Player p = (Player) sender; //Setting variable p to player;

        // The label ttb is matched exactly, case included, and only shows the help text; the other
        // labels are compared ignoring case.
        if (label.equals("ttb")) { //Executing main plugin command

            if (!p.hasPermission("ttb.help")) { //Checking for player`s permissions
                plugin.messager("no-permissions", p);
                return false;
            } else {
                plugin.messager("main-help", p);
                return true;
            }
        }

        if (label.equalsIgnoreCase("ctobook")) {
            if (!p.hasPermission("ttb.ctobook")) { //Checking for player`s permissions
                plugin.messager("no-permissions", p);
                return false;
            } else if (args.length < 1) {
                plugin.messager("ctobook-help", p);
                return false;
            } else if (!args[0].equalsIgnoreCase("readconfig") && !args[0].equalsIgnoreCase("saveconfig")) {
                plugin.messager("ctobook-help", p);
                return false;
            }

            //READCONFIG SYSTEM

            if (args[0].equalsIgnoreCase("readconfig")) {

                if (!p.hasPermission("ttb.ctobook.readconfig")) { //Checking for player`s permissions
                    plugin.messager("no-permissions", p);
                    return false;
                } else if (args.length < 2) {
                    plugin.messager("readconfig-help", p);
                    return false;
                }

                //READCONFIG IN PLUGIN SYSTEM

                if (args[1].equalsIgnoreCase("plugin")) {

                    if (args.length < 3) {
                        plugin.messager("readconfig-help", p);
                        return false;
                    }

                    // getPlugin gives null for an unknown name, and getConfigInPlugin then sends
                    // uncorrect-plugin-name.
                    Plugin targetPlugin = Bukkit.getPluginManager().getPlugin(args[2]); //Plugin by name from command args

                    // The lookup runs twice: the first call checks the file and sends a message on
                    // failure, and the second, reached only on success, fetches the same file for
                    // reading.
                    if (reader.getConfigInPlugin(targetPlugin, p)!=null) {
                        File bookFile = reader.getConfigInPlugin(targetPlugin, p);
                        p.getInventory().setItemInMainHand(reader.readConfigToBook(bookFile));
                        plugin.messager("succesfully-read-book", p);
                        return true;
                    }
                }
                //BOOK SYSTEM/CONFIGS

                if (args[1].equalsIgnoreCase("path")) {

                    if (args.length < 3) {
                        plugin.messager("readconfig-help", p);
                        return false;
                    }

                    String path = args[2];
                    // As with the plugin route, the path is checked once and resolved again for
                    // reading; a relative path is resolved against the server's working directory.
                    if (reader.getConfigInPath(path, p) != null) {
                        File bookFile = reader.getConfigInPath(path, p);
                        p.getInventory().setItemInMainHand(reader.readConfigToBook(bookFile));
                        plugin.messager("succesfully-read-book", p);
                        return true;
                    }
                }
            }

                //SAVECONFIG SYSTEM

                if (args[0].equalsIgnoreCase("saveconfig")) {

                    if (!p.hasPermission("ttb.ctobook.saveconfig")) { //Checking for player`s permissions
                        plugin.messager("no-permissions", p);
                        return false;
                    } else if (args.length < 2) {
                        plugin.messager("saveconfig-help", p);
                        return false;
                    }

                    //SAVECONFIG IN PLUGIN SYSTEM

                    if (args[1].equalsIgnoreCase("plugin")) {

                        if (args.length < 3) {
                            plugin.messager("saveconfig-help", p);
                            return false;
                        }

                        Plugin targetPlugin = Bukkit.getPluginManager().getPlugin(args[2]); //Plugin by name from command args
                        // Used only to check, and report on, the target plugin and its config.yml;
                        // the file to write is then built directly from the plugin's data folder.
                        if (reader.getConfigInPlugin(targetPlugin, p) != null) {
                            File f = new File(targetPlugin.getDataFolder(), "config.yml"); //File of config
                            // saveConfigInPath sends its own success or failure message, so true
                            // is returned whatever it reports.
                            writer.saveConfigInPath(f, p);
                            return true;
                        }
                    }

                    //SAVECONFIG IN PATH/CONFIG SYSTEM

                    if (args[1].equalsIgnoreCase("path")) {
                        if (args.length < 3) {
                            plugin.messager("saveconfig-help", p);
                            return false;
                        }
                        String path = args[2];
                        // The path is used as typed, relative to the server's working directory,
                        // and saveConfigInPath creates the file there if it is missing.
                        File f = new File(path); //File of config
                        writer.saveConfigInPath(f, p);
                        return true;
                    }
                }
            }

            //TOBOOK SYSTEM

            if (label.equalsIgnoreCase("tobook")) {

                if (!p.hasPermission("ttb.tobook")) { //Checking for player`s permissions
                    plugin.messager("no-permissions", p);
                    return false;
                } else if (args.length < 1) {
                    plugin.messager("tobook-help", p);
                    return false;
                }

                //URL SYSTEM

                if (args[0].equalsIgnoreCase("url")) {

                    if (!p.hasPermission("ttb.tobook.url")) { //Checking for player`s permissions
                        plugin.messager("no-permissions", p);
                        return false;
                    } else if (args.length < 2) {
                        plugin.messager("url-help", p);
                        return false;
                    } else if (args.length < 3) {
                        plugin.messager("url-help", p);
                        return false;
                    }

                    // The book name is checked before any cost is charged, so a name that would
                    // leave the downloads folder costs nothing.
                    if (!isInFolder(new File("plugins/TextToBook/books/downloads"),
                            new File("plugins/TextToBook/books/downloads/" + args[2] + ".yml"))) {
                        plugin.messager("uncorrect-book-name", p);
                        return false;
                    }

                    // The cost is taken here, before the URL is parsed or opened.
                    if (!checkBookCost(p)) {
                        return false;
                    }

                    try {
                        URL url = new URL(args[1]); //Creating URL variable url
                        try {
                            // The stream is opened before the target file is created, so an
                            // unreachable or malformed URL leaves no new file in downloads.
                            ReadableByteChannel rbc = Channels.newChannel(url.openStream());
                            plugin.initializeFile("plugins/TextToBook/books/downloads/" + args[2] + ".yml");
                            File bookfile = new File("plugins/TextToBook/books/downloads/" + args[2] + ".yml");
                            FileOutputStream fos = new FileOutputStream(bookfile);
                            // Long.MAX_VALUE is only an upper bound, so the whole response is
                            // copied from position 0 until the stream ends.
                            fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
                            fos.close();
                            rbc.close();
                        } catch (IOException e) { //If downloading or saving fails
                            e.printStackTrace();
                            plugin.messager("uncorrect-book-path", p);
                        }
                    } catch (MalformedURLException e) { //If url will be invalid
                        e.printStackTrace();
                        plugin.messager("uncorrect-book-path", p);
                    }
                }

                //STORE READ SYSTEM

                if (args[0].equalsIgnoreCase("read")) {

                    if (!p.hasPermission("ttb.tobook.read")) { //Checking for player`s permissions
                        plugin.messager("no-permissions", p);
                        return false;
                    } else if (args.length < 2) {
                        plugin.messager("read-help", p);
                        return false;
                    } else if (args.length < 3) {
                        plugin.messager("read-help", p);
                        return false;
                    }

                    if (!checkBookCost(p)) {
                        return false;
                    }

                    String bookname = args[1]; //Book name from command args
                    String password = args[2]; //Password from command args

                    // Reader.giveBookInStorage does the password lookup, the password match and
                    // the folder check, and sends its own messages.
                    reader.giveBookInStorage(bookname, password, p);
                }

                //STORE WRITE SYSTEM

                if (args[0].equalsIgnoreCase("write")) {

                    if (!p.hasPermission("ttb.tobook.write")) { //Checking for player`s permissions
                        plugin.messager("no-permissions", p);
                        return false;
                    } else if (args.length < 2) {
                        plugin.messager("write-help", p);
                        return false;
                    } else if (args.length < 3) {
                        plugin.messager("write-help", p);
                        return false;
                    }

                    if (!checkBookCost(p)) {
                        p.sendMessage("no ");
                        return false;
                    }

                    String bookname = args[1]; //Book name from command args
                    String password = args[2]; //Password from command args

                    // Writer.saveBookInStorage saves the held book under this name and records the
                    // password, refusing a name that is already listed.
                    writer.saveBookInStorage(bookname, password, p);
                }
            }

        // Reached by every path that did not return earlier, including finished tobook actions and
        // unknown subcommands.
        return false;
    }
}

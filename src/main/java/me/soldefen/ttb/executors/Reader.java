/*
 * Turns a text file into a writable book item and finds the files to read: a plugin's config.yml,
 * a path given as typed, or a named book in the plugins/TextToBook/books store guarded by a
 * password list. The locator methods report failures to the player through lang messages and
 * return null, so callers must check the result before passing it to readConfigToBook.
 * giveBookInStorage chains a password lookup, a folder check and readConfigToBook, then places the
 * book in the player's main hand.
 */
package me.soldefen.ttb.executors;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import me.soldefen.ttb.main.TTBMain;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.Plugin;

public class Reader implements Listener {

    TTBMain plugin;
    public Reader(TTBMain plugin) {
        this.plugin=plugin;
    }

    /**
     * Shared by every readConfigToBook call on this instance and closed as soon as the whole file
     * has been read.
     */
    private Scanner scanner;

    public ItemStack readConfigToBook(File bookFile) {
        try {
            scanner = new Scanner(bookFile);

            List<String> pages = new ArrayList<>();
            List<String> lines = new ArrayList<>(); //Lines of the file
            while (scanner.hasNext()) {
                // Each line keeps its newline so the page text preserves line breaks, and Writer
                // can write pages back to back without adding separators.
                lines.add(scanner.nextLine() + "\n"); //Putting line into an array
            }
            scanner.close();

            String content = StringUtils.join(lines, ""); //Joining all strings in one string

            // With nocpp 256 and 600 characters, pageCount is 600 / 256 = 2 and pageLength is 300,
            // giving pages 0 to 300 and 300 to 600, so a page can hold more than nocpp characters.
            // A text shorter than nocpp gives 0 and becomes a single page in the else branch.
            int pageCount = content.length() / plugin.getConfig().getInt("nocpp"); //Getting number of pages from characters per page (nocpp)
            if (pageCount != 0) { //Checking for short texts
                int pageLength = content.length() / pageCount;
                for (int k = 0; k < pageCount; k++) {
                    pages.add(content.substring(k * pageLength, k == pageCount - 1 ? content.length() : (k+1)*pageLength)); //Putting parts of string into an array, the last page takes the rest
                }
            } else {
                pages.add(content);
            }

            ItemStack itmbook = new ItemStack(Material.WRITABLE_BOOK, 1);
            BookMeta bm = (BookMeta) itmbook.getItemMeta();
            bm.setPages(pages);
            itmbook.setItemMeta(bm);
            return itmbook;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Returned only when the file cannot be opened.
        return null;
    }


    public File getConfigInPlugin(Plugin plugin, Player p) {
        if (plugin != null) { //Checking for plugin name correctness
            File bookFile = new File(plugin.getDataFolder(), "config.yml"); //File of config
            if (!bookFile.exists()) { //Checking for file correctness
                this.plugin.messager("uncorrect-book-path", p);
            } else {
                return bookFile;
            }
        } else {
            this.plugin.messager("uncorrect-plugin-name", p);
        }
        return null;
    }

    public File getConfigInPath(String path, Player p) {
        File bookFile = new File(path);

        if (!bookFile.exists()) { //Checking for file path correctness
            plugin.messager("uncorrect-book-path",p);
        } else {
            return bookFile;
        }
        return null;
    }

    public void giveBookInStorage(String bookname, String password, Player p) {
        File passlist = new File("plugins/TextToBook/books/passwords/list.yml");
        FileConfiguration passwords = YamlConfiguration.loadConfiguration(passlist);
        String bookPassword = passwords.getString(bookname);

        if (bookPassword == null) {
            plugin.messager("uncorrect-book-path", p);
            return;
        } else if (!password.equals(bookPassword) && !bookPassword.equalsIgnoreCase("none")) {
            plugin.messager("uncorrect-book-password", p);
        } else {
            File bookFile = new File("plugins/TextToBook/books/" + bookname + ".yml");
            // The name is refused unless books/<name>.yml sits directly in the books folder after
            // normalizing, so a name with a separator or '..' that leads elsewhere fails. A listed
            // name whose file is missing also fails.
            if (!isInFolder(new File("plugins/TextToBook/books"), bookFile) || !bookFile.exists()) {
                plugin.messager("uncorrect-book-path", p);
                return;
            }
            ItemStack book = readConfigToBook(bookFile);
            p.getInventory().setItemInMainHand(book);
        }
    }

    /**
     * True only when the file's normalized absolute parent equals the normalized folder:
     * books/a.yml passes, while books/sub/a.yml and books/../a.yml do not.
     */
    private static boolean isInFolder(File folder, File file) {
        Path base = folder.toPath().toAbsolutePath().normalize();
        Path parent = file.toPath().toAbsolutePath().normalize().getParent();
        return base.equals(parent);
    }

}

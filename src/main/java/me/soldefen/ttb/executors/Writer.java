/*
 * Writes the text of the book in the player's main hand to a file, either at a given path or into
 * the password-guarded book store. saveBookInStorage checks the name, calls saveConfigInPath and
 * only then records the name and password in list.yml, the file Reader.giveBookInStorage reads.
 */
package me.soldefen.ttb.executors;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import me.soldefen.ttb.main.TTBMain;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class Writer implements Listener {

    TTBMain plugin;
    public Writer(TTBMain plugin) {
        this.plugin=plugin;
    }

    /**
     * Returns true only after the file is fully written. An empty hand or an item whose meta is
     * not a BookMeta ends in the need-to-hold-a-book message and false.
     */
    public boolean saveConfigInPath(File f, Player p) {
        ItemStack itemStack = p.getInventory().getItemInMainHand();
        try {
            BookMeta bm = (BookMeta) itemStack.getItemMeta();
            List<String> pages = bm.getPages();

            // The file is recreated so that old content is replaced, not kept after the new text.
            if (f.exists()) { //Deleting the old file before writing
                f.delete();
            }

            try {
                f.createNewFile();
                FileWriter fw = new FileWriter(f);

                for (String page : pages) {
                    // Pages are written back to back with no separator, so line breaks come only
                    // from the page text itself. Every "§0" code is removed from the text first.
                    fw.write(page.replaceAll("§0", ""));
                }
                fw.flush();
                fw.close();

               plugin.messager("succesfully-save-book", p);
               return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException | ClassCastException e) {
            plugin.messager("need-to-hold-a-book", p);
        }
        return false;
    }

    public void saveBookInStorage(String bookname, String password, Player p) {

        plugin.initializeFile("plugins/TextToBook/books/passwords/list.yml"); //Initialising password list

        File passlist = new File("plugins/TextToBook/books/passwords/list.yml");

        // A null password is stored as "none", which Reader treats as open to any password.
        if (password == null) {
            password = "none";
        }

        // The target always sits in books/ with a .yml suffix, and isInFolder below refuses names
        // that resolve to any other folder.
        File f = new File("plugins/TextToBook/books/" + bookname + ".yml");

        if (!isInFolder(new File("plugins/TextToBook/books"), f)) {
            plugin.messager("uncorrect-book-name", p);
            return;
        }

        FileConfiguration passwords = YamlConfiguration.loadConfiguration(passlist);

        // An existing name is refused, so a stored book is never overwritten. The file is written
        // before the list entry, so a failed save leaves the name unregistered.
        if (passwords.getString(bookname) == null) {
            if (!saveConfigInPath(f, p)) {
                return;
            }
            passwords.set(bookname, password);
            try {
                passwords.save(passlist);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            plugin.messager("uncorrect-book-name", p);
        }
    }

    private static boolean isInFolder(File folder, File file) {
        Path base = folder.toPath().toAbsolutePath().normalize();
        Path parent = file.toPath().toAbsolutePath().normalize().getParent();
        return base.equals(parent);
    }

}

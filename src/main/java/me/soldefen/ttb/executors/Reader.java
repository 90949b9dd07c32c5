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

    private Scanner s;

    public ItemStack readConfigToBook(File bookFile) {
        try {
            s = new Scanner(bookFile);

            List<String> text = new ArrayList<>();
            List<String> temps = new ArrayList<>(); //Lines of the file
            while (s.hasNext()) {
                String temp = s.nextLine() + "\n"; //Setting the line into temp
                temps.add(temp); //Putting line into an array
            }
            s.close();

            String j = StringUtils.join(temps, ""); //Joining all strings in one string

            int n = j.length() / plugin.getConfig().getInt("nocpp"); //Getting number of pages from characters per page (nocpp)
            if (n != 0) { //Checking for short texts
                int m = j.length() / n;
                for (int k = 0; k < n; k++) {
                    text.add(j.substring(k * m, k == n - 1 ? j.length() : (k+1)*m)); //Putting parts of string into an array, the last page takes the rest
                }
            } else {
                text.add(j);
            }

            ItemStack itmbook = new ItemStack(Material.WRITABLE_BOOK, 1);
            BookMeta bm = (BookMeta) itmbook.getItemMeta();
            bm.setPages(text);
            itmbook.setItemMeta(bm);
            return itmbook;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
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
            if (!isInFolder(new File("plugins/TextToBook/books"), bookFile) || !bookFile.exists()) {
                plugin.messager("uncorrect-book-path", p);
                return;
            }
            ItemStack book = readConfigToBook(bookFile);
            p.getInventory().setItemInMainHand(book);
        }
    }

    private static boolean isInFolder(File folder, File file) {
        Path base = folder.toPath().toAbsolutePath().normalize();
        Path parent = file.toPath().toAbsolutePath().normalize().getParent();
        return base.equals(parent);
    }

}

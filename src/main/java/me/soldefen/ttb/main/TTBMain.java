/*
 * Bukkit entry point: on enable it writes the default config, binds the three commands to
 * MainCommands, loads lang.yml and creates the book store folders. The helpers below serve Reader,
 * Writer and MainCommands, and messager turns a lang.yml key into a coloured chat message for a
 * player.
 */
package me.soldefen.ttb.main;

import java.io.File;
import java.io.IOException;

import me.soldefen.ttb.executors.Reader;
import me.soldefen.ttb.executors.Writer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TTBMain extends JavaPlugin {

    /**
     * Loaded once in onEnable; messager reads every message text from it, so messages sent before
     * that point would find it null.
     */
    public FileConfiguration lang;
    @Override
    public void onEnable() {
        //Getting Files, configs and other things
        saveDefaultConfig();
        // Each command gets its own MainCommands instance, and the instances share nothing but
        // this plugin.
        getCommand("ttb").setExecutor(new MainCommands(this));
        getCommand("tobook").setExecutor(new MainCommands(this));
        getCommand("ctobook").setExecutor(new MainCommands(this));

        Bukkit.getPluginManager().registerEvents(new Writer(this), this);
        Bukkit.getPluginManager().registerEvents(new Reader(this), this);

        getLogger().info(" enabled!");
        File file_lang = new File(getDataFolder(), "lang.yml");

        // lang.yml is copied from the jar only when it is missing, so edits made on disk are kept.
        if (!file_lang.exists()) {
            saveResource("lang.yml", false);
        }

        lang = YamlConfiguration.loadConfiguration(file_lang);

        // mkdir creates only one level, so books/ has to exist before its passwords and downloads
        // subfolders are made.
        initializeDir("plugins/TextToBook/books/");
        initializeDir("plugins/TextToBook/books/passwords");
        initializeDir("plugins/TextToBook/books/downloads");
    }

    @Override
    public void onDisable() {
        getLogger().info(" disabled!");
    }

    // Helper stuff

    public void initializeFile(String path) {
        // Creates an empty file when it is missing and leaves an existing file untouched; a failed
        // create is only printed.
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void initializeDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }
    public String colorize(String input) {
        return ChatColor.translateAlternateColorCodes('&', input);
    }

    public FileConfiguration getLang() {
        return lang;
    }

    //messages sending

    public void messager(String path, Player p) {
        // Looks up the key in lang.yml, turns &-prefixed codes into chat colour codes and sends
        // the result to the player.
        p.sendMessage(colorize(getLang().getString(path)));
    }

}

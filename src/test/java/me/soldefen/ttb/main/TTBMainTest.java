/*
 * Tests the TextToBook commands end to end by sending command lines as one player and matching the
 * replies against entries of the plug-in's own lang.yml. Before each test the plugins folder is
 * wiped and the plug-in is loaded again, so each test starts with newly written files and folders.
 * Helpers put a writable book with given pages in the main hand, read its joined pages back, and
 * read files as text. The tests cover writing and reading stored books paid for with books in the
 * off hand, downloading from a local HTTP server, and the op-only readconfig and saveconfig
 * commands.
 */
package me.soldefen.ttb.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Loads the plug-in as the stand-in server does, in a fresh server folder (Surefire's working directory). */
class TTBMainTest {

    private static final String DATA = "plugins/TextToBook/";
    /**
     * JUnit makes a new test instance for each test, so op status and both hands start empty each
     * time.
     */
    private final Player player = new Player();

    @BeforeEach
    void start() throws Exception {
        if (new File("plugins").exists()) {
            try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
                // Deletes in reverse path order so every file goes before the folder that holds
                // it, because File.delete fails on a folder that is not empty.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // Bukkit.commands is static and keyed by label, so each load replaces the earlier
        // executors and commands reach this test's plug-in instance.
        Bukkit.getPluginManager().loadPlugin(getClass().getClassLoader());
    }

    private List<String> run(String line) {
        // Clears first so the returned list holds only this line's replies; it is the player's
        // live list, so the next run empties it too.
        player.received.clear();
        Bukkit.dispatchCommand(player, line);
        return player.received;
    }

    private String lang(String key) {
        // Turns '&' colour codes into section-sign codes, so the expected text matches a message
        // coloured from the same lang entry.
        return ChatColor.translateAlternateColorCodes('&',
                YamlConfiguration.loadConfiguration(new File(DATA + "lang.yml")).getString(key));
    }

    private void hold(String... pages) {
        ItemStack book = new ItemStack(Material.WRITABLE_BOOK, 1);
        ((BookMeta) book.getItemMeta()).setPages(List.of(pages));
        player.getInventory().setItemInMainHand(book);
    }

    private String held() {
        // Joins pages with no separator, so "first\n" and "second\n" read back as
        // "first\nsecond\n".
        return String.join("", ((BookMeta) player.getInventory().getItemInMainHand().getItemMeta()).getPages());
    }

    private static String read(String path) throws IOException {
        return Files.readString(Path.of(path));
    }

    @Test
    void enableWritesConfigAndLangAndMakesBookFolders() {
        for (String path : List.of("config.yml", "lang.yml", "books", "books/passwords", "books/downloads")) {
            assertTrue(new File(DATA + path).exists(), path);
        }
    }

    @Test
    void ttbShowsHelpAndMissingArgumentShowsCommandHelp() {
        assertTrue(run("ttb").contains(lang("main-help")));
        assertTrue(run("tobook").contains(lang("tobook-help")));
    }

    @Test
    void writeThenReadStoredBookForItsCost() {
        ItemStack cost = new ItemStack(Material.BOOK, 8);
        player.getInventory().setItemInOffHand(cost);
        assertTrue(run("tobook write story").contains(lang("write-help")));
        assertTrue(run("tobook read story").contains(lang("read-help")));
        // Commands missing the password only show help and take no books, so the stack is still 8.
        assertEquals(8, cost.getAmount());
        assertTrue(run("tobook write story secret").contains(lang("need-to-hold-a-book")));
        hold("first\n", "second\n");
        run("tobook write story secret");
        // The successful write took 2 of the off-hand books, leaving 6.
        assertEquals(6, cost.getAmount());
        // With the main hand empty, the read below must itself put the stored pages into the main
        // hand.
        player.getInventory().setItemInMainHand(null);
        run("tobook read story secret");
        assertEquals("first\nsecond\n", held());
        assertTrue(run("tobook read story wrong").contains(lang("uncorrect-book-password")));
        assertTrue(run("tobook read never x").contains(lang("uncorrect-book-path")));
        assertTrue(run("tobook write story other").contains(lang("uncorrect-book-name")));
        // Stores the book now in the main hand under password "none"; the read below with any
        // password still returns its pages.
        run("tobook write open none");
        player.getInventory().setItemInMainHand(null);
        run("tobook read open anything");
        assertEquals("first\nsecond\n", held());
        assertEquals(0, cost.getAmount());
        // The off-hand books are used up by now, so this write stores no file.
        run("tobook write late none");
        assertFalse(new File(DATA + "books/late.yml").exists());
    }

    @Test
    void urlDownloadsIntoDownloads() throws IOException {
        // Port 0 lets the system choose a free port, which getAddress reports when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Content length 6 is the byte count of "hello\n".
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("hello\n".getBytes());
            exchange.close();
        });
        server.start();
        try {
            player.getInventory().setItemInOffHand(new ItemStack(Material.BOOK, 2));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/text";
            run("tobook url " + url + " greeting");
            // The downloaded text is saved unchanged under books/downloads, with .yml added to the
            // given name.
            assertEquals("hello\n", read(DATA + "books/downloads/greeting.yml"));
            assertTrue(run("tobook url " + url + " ../escape").contains(lang("uncorrect-book-name")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void readconfigFillsBookSplitByNocpp() throws IOException {
        assertTrue(run("ctobook readconfig plugin TextToBook").contains(lang("no-permissions")));
        player.setOp(true);
        assertTrue(run("ctobook readconfig plugin TextToBook").contains(lang("succesfully-read-book")));
        assertEquals(read(DATA + "config.yml"), held());
        // 40 lines of 15 characters, 600 in all, must come out as more than one page that still
        // joins back to the same text.
        String text = "a line of text\n".repeat(40);
        Files.writeString(Path.of("long.txt"), text);
        run("ctobook readconfig path long.txt");
        assertTrue(((BookMeta) player.getInventory().getItemInMainHand().getItemMeta()).getPages().size() > 1);
        assertEquals(text, held());
        assertTrue(run("ctobook readconfig plugin Nope").contains(lang("uncorrect-plugin-name")));
        assertTrue(run("ctobook readconfig path missing.txt").contains(lang("uncorrect-book-path")));
    }

    @Test
    void saveconfigWritesHeldBook() throws IOException {
        player.setOp(true);
        String config = read(DATA + "config.yml");
        run("ctobook readconfig plugin TextToBook");
        assertTrue(run("ctobook saveconfig plugin TextToBook").contains(lang("succesfully-save-book")));
        // Reading config.yml into a book and saving it back leaves the file exactly as it was.
        assertEquals(config, read(DATA + "config.yml"));
        hold("one\n", "two\n");
        run("ctobook saveconfig path saved.txt");
        assertEquals("one\ntwo\n", read("saved.txt"));
        player.getInventory().setItemInMainHand(null);
        assertTrue(run("ctobook saveconfig path saved.txt").contains(lang("need-to-hold-a-book")));
    }
}

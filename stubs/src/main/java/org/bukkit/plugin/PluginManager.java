// Stand-in for the Bukkit API and its server: loads plug-ins from their plugin.yml.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * The listener is only stored; unlike Bukkit, no event ever reaches it and the plugin argument
     * is ignored.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    /** Loads the plug-in whose plugin.yml the loader holds: its commands and permissions, then onEnable. */
    @SuppressWarnings("unchecked")
    public Plugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(name);
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>)
                description.getOrDefault("commands", Map.of());
        commands.forEach((label, c) -> Bukkit.commands.put(label, new Command(label, c == null ? null : (String) c.get("usage"))));
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>)
                description.getOrDefault("permissions", Map.of());
        permissions.forEach((node, p) -> Bukkit.permissionDefaults.put(node, String.valueOf(p.get("default"))));
        plugins.put(name, plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugins() {
        plugins.values().forEach(Plugin::onDisable);
        plugins.clear();
    }
}

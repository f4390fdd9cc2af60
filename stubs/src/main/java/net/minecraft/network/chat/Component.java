// Stand-in for net.minecraft.network.chat.Component (Minecraft): literal or translatable text with appended siblings (formats are accepted and not kept); getString() resolves keys from assets/*/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public Component append(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    /**
     * Ignores every format and returns this unchanged, while Minecraft's withStyle applies them to
     * the component's style.
     */
    public Component withStyle(ChatFormatting... formats) {
        return this;
    }

    public String getString() {
        StringBuilder builder = new StringBuilder(this.key == null ? this.text : this.translate());
        for (Component sibling : this.siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return this.getString();
    }

    private String translate() {
        // Only en_us strings found on the classpath are used, while Minecraft resolves keys
        // through the client's selected language.
        String template = language().getOrDefault(this.key, this.key);
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT.matcher(template);
        int next = 0;
        int end = 0;
        try {
            while (matcher.find()) {
                out.append(template, end, matcher.start());
                end = matcher.end();
                String kind = matcher.group(2);
                if ("%".equals(kind) && matcher.group(1) == null) {
                    out.append('%');
                } else if ("s".equals(kind)) {
                    int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                    out.append(argument(this.args[index]));
                } else {
                    throw new IllegalArgumentException("Unsupported format: '" + matcher.group() + "'");
                }
            }
        } catch (RuntimeException exception) {
            return template;
        }
        out.append(template.substring(end));
        return out.toString();
    }

    private static String argument(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            ClassLoader loader = Component.class.getClassLoader();
            for (String namespace : namespaces(loader)) {
                try {
                    Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
                            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                                entries.put(entry.getKey(), entry.getValue().getAsString());
                            }
                        }
                    }
                } catch (IOException | RuntimeException exception) {
                    throw new IllegalStateException("Cannot read language files for " + namespace, exception);
                }
            }
            language = entries;
        }
        return language;
    }

    private static Set<String> namespaces(ClassLoader loader) {
        Set<String> namespaces = new TreeSet<>(List.of("minecraft", "huntcore"));
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    try (Stream<Path> children = Files.list(Path.of(root.toURI()))) {
                        children.filter(Files::isDirectory).forEach(child -> namespaces.add(child.getFileName().toString()));
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : jar.stream().toList()) {
                        String[] parts = entry.getName().split("/");
                        if (parts.length > 2 && parts[0].equals("assets")) {
                            namespaces.add(parts[1]);
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException exception) {
            throw new IllegalStateException("Cannot list assets on the classpath", exception);
        }
        return namespaces;
    }
}

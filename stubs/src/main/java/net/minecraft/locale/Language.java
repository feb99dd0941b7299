// Stand-in for Minecraft's net.minecraft.locale.Language: translation lookup, by default from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

public abstract class Language {
    private static volatile Language instance;

    public static Language getInstance() {
        if (instance == null) instance = loadDefault();
        return instance;
    }

    public static void inject(Language language) { instance = language; }

    public abstract String getOrDefault(String key, String fallback);

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract boolean has(String key);

    public static void loadFromJson(InputStream in, BiConsumer<String, String> output) {
        JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        // Values are stored exactly as they appear in the file, whereas Minecraft first rewrites
        // unsupported format specifiers such as %d or %.2f into %s.
        json.getAsJsonObject().entrySet().forEach(e -> output.accept(e.getKey(), e.getValue().getAsString()));
    }

    /**
     * This reads en_us.json from every namespace under assets on the classpath, whereas
     * Minecraft's default reads only its own minecraft file.
     */
    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                FileSystem jar = null;
                Path assets;
                if (url.getProtocol().equals("jar")) {
                    jar = FileSystems.newFileSystem(java.net.URI.create(url.toString().substring(0, url.toString().indexOf("!/"))), Map.of());
                    assets = jar.getPath("/assets");
                } else {
                    assets = Path.of(url.toURI());
                }
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path ns : namespaces.toList()) {
                        Path lang = ns.resolve("lang/en_us.json");
                        if (Files.isRegularFile(lang)) {
                            try (InputStream in = Files.newInputStream(lang)) {
                                loadFromJson(in, table::put);
                            }
                        }
                    }
                } finally {
                    if (jar != null) jar.close();
                }
            }
        } catch (Exception e) {
            // No readable lang files: keys stand for themselves.
        }
        return new Language() {
            public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

            public boolean has(String key) { return table.containsKey(key); }
        };
    }
}

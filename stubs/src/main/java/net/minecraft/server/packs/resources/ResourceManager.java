// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: holds only the members Mycomancy calls.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    default InputStream open(ResourceLocation location) throws IOException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString())).open();
    }
    default Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }

    /** Resources under {@code <root>/<namespace>/<path>} on the classpath ("data" for the server, "assets" for the client). */
    static ResourceManager classpath(String root) { return new Classpath(root); }

    /**
     * This class exists only in the stub: Minecraft's managers read packs, while here every
     * classpath location that holds the root folder is scanned as if it were one pack.
     */
    final class Classpath implements ResourceManager {
        private final String root;

        Classpath(String root) { this.root = root; }

        @Override public Optional<Resource> getResource(ResourceLocation l) {
            URL url = Thread.currentThread().getContextClassLoader().getResource(root + "/" + l.getNamespace() + "/" + l.getPath());
            return Optional.ofNullable(url).map(Resource::new);
        }

        @Override public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
            // Entries are sorted by their namespace:path text, while Minecraft's TreeMap uses
            // ResourceLocation order, which compares the path first: b:a/x comes after a:z here
            // but before it in Minecraft.
            Map<ResourceLocation, Resource> out = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
            try {
                Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources(root);
                while (roots.hasMoreElements()) {
                    URL base = roots.nextElement();
                    if (base.getProtocol().equals("jar")) scanJar(base, path, filter, out);
                    else scanDir(Path.of(base.toURI()), path, filter, out);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            return out;
        }

        private void scanDir(Path base, String path, Predicate<ResourceLocation> filter, Map<ResourceLocation, Resource> out) throws IOException {
            if (!Files.isDirectory(base)) return;
            try (Stream<Path> namespaces = Files.list(base)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(path);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : files.filter(Files::isRegularFile).toList()) {
                            String rel = ns.relativize(f).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.tryBuild(ns.getFileName().toString(), rel);
                            if (id != null && filter.test(id)) out.put(id, new Resource(f.toUri().toURL()));
                        }
                    }
                }
            }
        }

        private void scanJar(URL base, String path, Predicate<ResourceLocation> filter, Map<ResourceLocation, Resource> out) throws IOException {
            JarURLConnection conn = (JarURLConnection) base.openConnection();
            try (JarFile jar = new JarFile(conn.getJarFileURL().getPath())) {
                for (JarEntry e : java.util.Collections.list(jar.entries())) {
                    String name = e.getName();
                    if (e.isDirectory() || !name.startsWith(root + "/")) continue;
                    String rest = name.substring(root.length() + 1);
                    int slash = rest.indexOf('/');
                    if (slash < 0 || !rest.startsWith(path + "/", slash + 1)) continue;
                    ResourceLocation id = ResourceLocation.tryBuild(rest.substring(0, slash), rest.substring(slash + 1));
                    if (id != null && filter.test(id)) out.put(id, new Resource(new URL("jar:" + conn.getJarFileURL() + "!/" + name)));
                }
            }
        }
    }
}

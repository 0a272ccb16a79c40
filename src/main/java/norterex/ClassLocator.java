package norterex;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;
import java.util.Locale;

/**
 * Finds where classes and resources are loaded from: the jar or class folder of a class, and the
 * URL of a resource beside a class.
 */
public final class ClassLocator {
    private ClassLocator() {
    }

    /**
     * Returns the jar file or class folder that the given class was loaded from.
     */
    public static File locate(Class type) {
        // Same as getClassSource.
        return getClassSource(type);
    }

    /**
     * Returns the jar file or class folder that the given class was loaded from.
     */
    public static File getClassSource(Class type) {
        if (type == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        CodeSource source = type.getProtectionDomain().getCodeSource();
        // A class can have no code source, or a code source without a location.
        URL location = source != null ? source.getLocation() : null;
        if (location == null) {
            // Classes of the boot class path have no code source: their .class resource tells.
            location = type.getResource("/" + type.getName().replace('.', '/') + ".class");
            if (location == null) {
                throw new IllegalStateException("Could not locate class " + type.getName());
            }
            String url = location.toExternalForm();
            // For "jar:file:/x/app.jar!/norterex/ClassLocator.class" this gives "file:/x/app.jar".
            int separator = url.indexOf("!/");
            if (url.startsWith("jar:") && separator > 0) {
                return toFile(url.substring("jar:".length(), separator));
            }
            File classFile = toFile(url);
            // Climbs from the .class file up to the root of its package folders.
            int depth = type.getName().split("\\.").length;
            for (int i = 0; i < depth; i++) {
                classFile = classFile.getParentFile();
            }
            return classFile;
        }
        return toFile(location.toExternalForm());
    }

    /**
     * Returns the URL of the named resource, resolved against the package of the given class
     * unless it starts with '/', or null if there is none.
     */
    public static URL findResource(Class type, String resourceName) {
        if (type == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (resourceName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return type.getResource(resourceName);
    }

    /**
     * Like findResource, but a missing resource is an error.
     */
    public static URL getResource(Class type, String resourceName) {
        URL url = findResource(type, resourceName);
        if (url == null) {
            throw new IllegalStateException("Resource '" + resourceName + "' not found beside " + type.getName());
        }
        return url;
    }

    /**
     * A short tag of the installation that the given class was loaded from, so that installations
     * in different folders get distinct application names.
     */
    public static String getQualifier(Class type) {
        // Lowercased with Locale.ROOT, so paths differing only in case give the same tag, whatever
        // the default locale.
        String path = locate(type).getAbsolutePath().toLowerCase(Locale.ROOT);
        // Always 1 to 8 lowercase hex digits; a negative hash gives 8.
        return Integer.toHexString(path.hashCode());
    }

    private static File toFile(String url) {
        try {
            // toURI decodes the percent escapes of a valid URL.
            return new File(new URL(url).toURI());
        } catch (Exception e) {
            // URLs with unescaped characters, such as spaces, are not valid URIs.
            String path = url.startsWith("file:") ? url.substring("file:".length()) : url;
            // The fallback decodes only "%20".
            return new File(path.replace("%20", " "));
        }
    }
}

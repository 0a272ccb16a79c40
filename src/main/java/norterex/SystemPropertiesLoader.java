package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

public final class SystemPropertiesLoader {

    public SystemPropertiesLoader(File file) {
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.file = file;
            this.home = SystemProperties.withPrefix("home");
        }
    }

    /**
     * Keeps the app root and default dir but uses this file's directory as the settings location.
     */
    public AppDirectories relocate(AppDirectories dirs) {
        if (dirs == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            File dir = this.file.getParentFile();
            AppDirectories r = AppDirectories.create(dirs.getAppRoot(), dirs.getDefaultDir(), dir);
            if (r == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return r;
            }
        }
    }

    /**
     * An existing file is never overwritten.
     */
    public void copyDefaultIfAbsent(String resourceName) {
        if (resourceName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (!this.file.exists()) {
            FileUtils.copyUrl(ClassLocator.getResource(this.getClass(), resourceName), this.file, "ISO-8859-1", "ISO-8859-1", LineSeparator.SYSTEM);
        }
    }

    public void load() {
        try {
            Properties properties = new Properties();
            InputStream in = new FileInputStream(this.file);

            try {
                properties.load(in);
            } finally {
                in.close();
            }

            Iterator iterator = properties.keySet().iterator();

            while (iterator.hasNext()) {
                Object key = iterator.next();
                // the home property is not applied
                if (Equality.areEqual(key, this.home)) {
                    continue;
                }
                String name = (String) key;

                String val = StringUtil.trimToEmpty(properties.getProperty(name));
                // Strips one pair of surrounding quotes, e.g. "\"a b\"" becomes "a b".
                if (val.startsWith("\"") && val.endsWith("\"")) {
                    val = val.substring(1, val.length() - 1);
                }

                System.setProperty(name, val);
            }

            // IPv4 is preferred unless the file or the command line already chose a setting.
            if (System.getProperty("java.net.preferIPv4Stack") == null) {
                System.setProperty("java.net.preferIPv4Stack", "true");
            }
        } catch (Throwable exc) {
            // Any failure, including missing files, is passed on unchanged to the caller.
            throw rethrow(exc);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final File file;
    private final String home;
}

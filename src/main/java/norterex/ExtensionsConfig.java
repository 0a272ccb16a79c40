package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The [extensions] section of a Mercurial configuration: each extension name with its path, an
 * empty path for a bundled extension and a path starting with "!" for a disabled one.
 */
public final class ExtensionsConfig {
    private final Map extensions;

    public ExtensionsConfig(Map extensions) {
        // The map is copied, so later changes to the caller's map do not show here. The insertion
        // order is kept for getNames.
        this.extensions = Collections.unmodifiableMap(new LinkedHashMap(extensions));
    }

    public Set getNames() {
        return extensions.keySet();
    }

    public boolean isEnabled(String name) {
        String path = (String) extensions.get(name);
        // Example: "" is enabled (bundled), "!/x" is disabled, and an unknown name is not enabled.
        return path != null && !path.startsWith("!");
    }

    /**
     * Returns null for an unknown name; a disabled path keeps its leading "!".
     */
    public String getPath(String name) {
        return (String) extensions.get(name);
    }
}

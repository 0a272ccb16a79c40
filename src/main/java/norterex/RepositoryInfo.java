package norterex;

/**
 * One repository that a hosting provider lists: its name, an optional description and the URL to
 * clone it from.
 */
public final class RepositoryInfo {
    private final String name;
    private final String description;
    private final String url;

    /**
     * Name and url must not be null; the description may be.
     */
    public RepositoryInfo(String name, String description, String url) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (url == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.name = name;
        this.description = description;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // The description is left out of the display text: name "tools" shows as "tools (" + url +
        // ")".
        return name + " (" + url + ")";
    }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One mapping from an SVN author key to a name and email.
 */
class IdentityEntry
{
    private final String key;
    private final String name;
    private final String email;

    public IdentityEntry(@NotNull String key, @NotNull String name, @NotNull String email)
    {
        this.key = key;
        this.name = name;
        this.email = email;
    }

    public boolean matchesKey(@NotNull String key)
    {
        // Exact, case-sensitive comparison.
        return this.key.equals(key);
    }

    public @NotNull String getName()
    {
        return name;
    }

    public @NotNull String getEmail()
    {
        return email;
    }
}

package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Entries keep insertion order, which sets lookup priority in the chain.
 */
public class IdentityChainBuilder
{
    private final List entries = new ArrayList();
    private IdentityProvider fallback = null;

    public @NotNull IdentityChainBuilder setFallback(IdentityProvider fallback)
    {
        this.fallback = fallback;
        return this;
    }

    public @NotNull IdentityChainBuilder addEntry(@NotNull String key, @NotNull String name, @NotNull String email)
    {
        IdentityEntry entry = new IdentityEntry(key, name, email);
        entries.add(entry);
        return this;
    }

    public @NotNull IdentityChain build()
    {
        // The chain shares this builder's list, so entries added after build also show up in the
        // built chain.
        IdentityChain chain = new IdentityChain(entries, fallback);
        return chain;
    }
}

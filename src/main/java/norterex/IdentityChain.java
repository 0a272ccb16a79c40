package norterex;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

/**
 * Maps SVN authors to identities using the first matching entry in list order, then falls back to
 * the fallback provider.
 */
public class IdentityChain implements Iterable, IdentityProvider
{
    private final List identities;
    private final IdentityProvider fallback;

    IdentityChain(@NotNull List identities, IdentityProvider fallback)
    {
        this.identities = identities;
        this.fallback = fallback;
    }

    /**
     * A matched entry always gets a UTC time zone. Returns null when nothing matches and there is
     * no fallback.
     */
    public PersonIdent createIdentity(@NotNull String svnAuthor, @NotNull String svnUuid, @NotNull Date date)
    {
        IdentityEntry identityEntry = findIdentity(svnAuthor);
        if (identityEntry == null)
        {
            return createFallbackIdentity(svnAuthor, svnUuid, date);
        }
        return new PersonIdent(identityEntry.getName(), identityEntry.getEmail(),
                               date, TimeZone.getTimeZone("UTC"));
    }

    public Iterator iterator()
    {
        return identities.iterator();
    }

    private IdentityProvider getFallback()
    {
        return fallback;
    }

    private boolean hasFallback()
    {
        return getFallback() != null;
    }

    private PersonIdent createFallbackIdentity(@NotNull String svnAuthor, @NotNull String svnUuid, @NotNull Date date)
    {
        if (!hasFallback())
        {
            return null;
        }
        return getFallback().createIdentity(svnAuthor, svnUuid, date);
    }

    /**
     * Matching is exact and case-sensitive; with duplicate keys the earliest entry wins.
     */
    private IdentityEntry findIdentity(@NotNull String svnAuthor)
    {
        for (Object o : identities)
        {
            IdentityEntry identity = (IdentityEntry)o;
            if (identity.matchesKey(svnAuthor))
                return identity;
        }
        return null;
    }
}

package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.PersonIdent;

public interface IdentityProvider
{
    /**
     * DEFAULT builds identities from author and UUID. FALLBACK is another instance, meant for the
     * case where nothing matches.
     */
    public final static IdentityProvider DEFAULT = new DefaultIdentityProvider();

    public final static IdentityProvider FALLBACK = new NullIdentProvider();

    public PersonIdent createIdentity(String svnAuthor, String svnUuid, Date commitDate);
}

package norterex;

import java.util.Date;
import java.util.TimeZone;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

final class DefaultIdentityProvider implements IdentityProvider
{
    /**
     * The email is the author plus the repository UUID. For example, author "jo" and UUID "u1"
     * give "jo@u1". The time zone is always UTC.
     */
    public @NotNull PersonIdent createIdentity(@NotNull String svnAuthor, @NotNull String svnUuid, @NotNull Date date)
    {
        String authorFullName = svnAuthor;
        String authorEmail = authorFullName + "@" + svnUuid;
        PersonIdent result = new PersonIdent(
                authorFullName, authorEmail,
                date, TimeZone.getTimeZone("UTC"));
        return result;
    }
}

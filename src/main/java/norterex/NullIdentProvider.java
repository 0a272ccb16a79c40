package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

/**
 * Identity provider that never builds an identity: every call returns null whatever the name, mail
 * and date.
 */
final class NullIdentProvider implements IdentityProvider {

  @Override
  public PersonIdent createIdentity(@NotNull String userName, @NotNull String userMail, @NotNull Date date) {
    return null;
  }
}

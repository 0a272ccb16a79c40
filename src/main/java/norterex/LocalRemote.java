package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote that the repository keeps for itself, read from its own configuration, rather than one
 * the user added: list entries of such a remote remember its repository type.
 */
public class LocalRemote extends Remote {

  /**
   * All reading happens in Remote's constructor; its VcsException passes straight to the caller.
   */
  public LocalRemote(@NotNull GitSvnRepository repository, @NotNull RepositoryType section, @NotNull GitStyleConfig cstore, String section2) throws VcsException {
    super(repository, section, cstore, section2);
  }
}

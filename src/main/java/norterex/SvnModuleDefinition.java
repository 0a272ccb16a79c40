package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One SVN submodule that a repository's .gitsvnextmodules file defines: its path in the work tree
 * and the SVN URL it is cloned from, which may be relative to the owning repository.
 */
public class SvnModuleDefinition extends ModuleDefinition {
  @NotNull
  private final RefSpec remoteUrl;

  public SvnModuleDefinition(@NotNull VfsPath path, @NotNull RefSpec remoteUrl) {
    // The superclass receives the URL as text. The RefSpec is kept as well, so getRemoteUrl
    // returns it without parsing.
    super(path, remoteUrl.toString());
    this.remoteUrl = remoteUrl;
  }

  /**
   * The SVN URL as the definition gives it.
   */
  @NotNull
  public RefSpec getRemoteUrl() {
    return remoteUrl;
  }
}

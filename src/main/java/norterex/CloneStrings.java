package norterex;

public final class CloneStrings {

  public static String getLocalizedLabel() {
    return DialogStrings.appendEllipsis("Clone");
  }

  public static String getDescription() {
    return "Create a new repository as a clone from an existing repository.";
  }

  public static String getSvnDescription() {
    return "Map SVN trunk, tags and branches to Git";
  }

  public static String getLabel() {
    return "Clone";
  }

  public static String getTitle() {
    return "Clone Repository";
  }

  public static String getPathLabel() {
    return "Path";
  }

  public static String getCloneDirectoryHint() {
    return "Select the directory to which the repository should be cloned.";
  }

  public static String getProjectNameLabel() {
    return "Project Name";
  }

  public static String getRemoteRepositoryType(boolean isGit, boolean isSvn, boolean isHg) {
    // Named gitOrSvn but true only when both Git and SVN are offered.
    boolean gitOrSvn = isGit && isSvn;
    boolean all = gitOrSvn && isHg;
    // The all-three case must be tested before the Git-and-SVN case, since both would match.
    if (all) {
      return "Remote Git, Mercurial or SVN repository";
    }
    if (gitOrSvn) {
      return "Remote Git or SVN repository";
    }
    if (isGit) {
      return "Remote Git repository";
    }
    if (isSvn) {
      return "Remote SVN repository";
    }
    if (isHg) {
      return "Remote Mercurial repository";
    }
    // Reached only when no type is offered; callers must pass at least one true flag.
    throw new CheckFailedException();
  }

  public static String getLocalRepositoryType(boolean isGit, boolean isHg) {
    // If !isGit and !isHg we support none of the both types
    if ((isGit && isHg) || (!isGit && !isHg)) {
      return "Local Git or Mercurial repository";
    }
    if (isGit) {
      return "Local Git repository";
    }

    // Holds here because the earlier branches return for every case where isHg is false.
    Guard.require(isHg);
    return "Local Mercurial repository";
  }

  public static String getRepositoryUrlLabel() {
    return "Repository URL";
  }

  public static String getLocalDirectoryLabel() {
    return "Local Directory";
  }

  public static String getLocalRepositoryHint() {
    return "Select the local Git or Mercurial repository which should be cloned.";
  }

  public static String getRemoteUrlHint() {
    return "Please specify the URL of the remote repository to be cloned.";
  }

  public static String getUnsupportedCloneMessage() {
    return "You can't clone this type of repository here.";
  }

  public static String getLocalRootHint() {
    return "Please specify the root directory of a local repository.";
  }

  public static String getSvnMappingLabel() {
    return "Map SVN trunk, tags and branches to Git";
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Proposes the name of a new submodule from where it is cloned from, as a clone's directory is
 * named; empty when no name can be made out, so that the user types one.
 */
final class SubmoduleNames
{
  private SubmoduleNames()
  {
  }

  @NotNull
  public static String suggestName(@NotNull GitUrl url)
  {
    // Gives "" rather than null when no name can be made out, so the result can go straight into a
    // text field.
    return orEmpty(RepoNames.nameOf(url.toString()));
  }

  @NotNull
  public static String suggestName(@NotNull RefTypes layout)
  {
    return orEmpty(RepoNames.getRepoNameOf(layout));
  }

  /**
   * Turns a null from RepoNames into "".
   */
  private static String orEmpty(String name)
  {
    return name != null ? name : "";
  }
}

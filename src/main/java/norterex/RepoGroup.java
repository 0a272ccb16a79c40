package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named group of repositories in the repository tree; drawn with the project group icon.
 */
public class RepoGroup implements RepoItem {
  /**
   * The name is also the display text, as toString returns it.
   */
  private final String name;

  public RepoGroup(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}

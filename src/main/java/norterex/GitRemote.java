package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Git remote of a repository: its name and the URL it fetches from.
 */
public final class GitRemote {
  @NotNull
  private final String name;
  @NotNull
  private final GitUrl url;

  /**
   * A null name or URL throws IllegalArgumentException naming the argument's index.
   */
  public GitRemote(@NotNull String name, @NotNull GitUrl url) {
    if (name == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (url == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.name = name;
    this.url = url;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public GitUrl getUrl() {
    return url;
  }

  @Override
  public String toString() {
    // Uses the URL's display form, not its raw value.
    return name + " (" + url.toDisplayString() + ")";
  }
}

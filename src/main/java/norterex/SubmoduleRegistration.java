package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the SVN submodule dialog collects for registering an svn submodule: its name, its path in
 * the parent repository and the SVN url it is cloned from.
 */
public final class SubmoduleRegistration
{
  @Nullable private final String name;
  @NotNull private final String path;
  @NotNull private final String url;

  /**
   * Stores the values as given. Nothing is checked or trimmed here, and a null name lets the path
   * name the submodule.
   */
  public SubmoduleRegistration(@Nullable String name, @NotNull String path, @NotNull String url)
  {
    this.name = name;
    this.path = path;
    this.url = url;
  }

  /**
   * The configured name, or null to derive it from the path.
   */
  @Nullable
  public String getName()
  {
    return name;
  }

  @NotNull
  public String getPath()
  {
    return path;
  }

  @NotNull
  public String getUrl()
  {
    return url;
  }
}

package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the SVN properties for a path on one side of a tree comparison.
 */
public interface PropertyProvider {

  @NotNull
  Map getProperties(@NotNull GitSvnRepository repository, @NotNull String filePath, @NotNull TreeSide side);

  public static final PropertyProvider DEFAULT = new DefaultPropertyProvider();
}

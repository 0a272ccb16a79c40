package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the side's properties through with no additions.
 */
final class DefaultPropertyProvider implements PropertyProvider {

  public Map getProperties(@NotNull GitSvnRepository repository, @NotNull String filePath, @NotNull TreeSide side) {
    return side.getProperties();
  }
}

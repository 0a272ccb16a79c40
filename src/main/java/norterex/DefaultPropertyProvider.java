package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the side's properties through with no additions.
 */
final class DefaultPropertyProvider implements PropertyProvider {

  public Map getProperties(@NotNull Repository3 repository, @NotNull String filePath, @NotNull TreeSide side) {
    return side.getProperties();
  }
}

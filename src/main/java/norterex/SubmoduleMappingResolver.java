package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Decides where an SVN submodule is fetched from: it may redirect the module at a path to another
 * mapping, or keep the default mapping.
 */
public interface SubmoduleMappingResolver {

  /**
   * Returns defaultMapping to keep it; the result is never null.
   */
  @NotNull
  RefMapping resolveMapping(@NotNull String path, @NotNull RefMapping defaultMapping);
}

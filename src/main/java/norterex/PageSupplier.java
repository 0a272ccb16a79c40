package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Creates a dialog page when it is needed.
 */
interface PageSupplier {

  /**
   * The page, or null when it does not apply and is to be skipped.
   */
  @Nullable
  PageHandle get();
}

package norterex;

import java.io.File;

public interface FileValidator {
  /**
   * Returns true to accept the file; implementations show their own message when rejecting.
   */
  boolean validate( File file, boolean checkOverwrite, Context context );
}

package norterex;

import java.util.List;

final class NullCheckValidator implements PatternChangeValidator {
   /**
    * Only checks the required arguments; the attribute files may be null and any pattern change
    * passes.
    */
   public void validate(ObjectKey commit, ConfigType configType, AttributeFile oldFile, AttributeFile newFile, List oldPatterns, List newPatterns) {
      if (commit == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (configType == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (oldPatterns == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if (newPatterns == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      }
   }
}

package norterex;

import java.util.List;

/**
 * Rejects every pattern change that gets past the argument checks.
 */
final class RecursivePatternValidator implements PatternChangeValidator {
   public void validate(ObjectKey commit, ConfigType configType, AttributeFile oldFile, AttributeFile newFile, List oldPatterns, List newPatterns) throws CancelException {
      if (commit == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (configType == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (oldPatterns == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if (newPatterns == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else {
         // Reached on every valid call, so this validator always cancels.
         throw new CancelException("Recursive pattern changes are not allowed");
      }
   }
}

package norterex;

import java.util.List;

/**
 * Checks a change of attribute patterns and throws CancelException to stop it.
 */
public interface PatternChangeValidator {
   PatternChangeValidator NULL_CHECK = new NullCheckValidator();
   PatternChangeValidator RECURSION_CHECK = new RecursivePatternValidator();

   void validate(ObjectKey commit, ConfigType configType, AttributeFile oldFile, AttributeFile newFile, List oldPatterns, List newPatterns) throws CancelException;
}

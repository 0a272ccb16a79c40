package norterex;

/**
 * Texts for the external tools page. Most are fixed English strings, but the command and arguments
 * headers come from SolverOptionSets.
 */
public final class ExternalToolsStrings {
   public static String getFilePatternTitle() {
      return "File Pattern";
   }

   public static String getCommandHeader() {
      return SolverOptionSets.commandLabel();
   }

   public static String getArgumentsHeader() {
      return SolverOptionSets.argumentsLabel();
   }

   public static String getToolsDescription() {
      return "Define external tools (e.g. file editors or viewers) which will be used when the Open command is invoked. The following list is searched from top to bottom until a matching pattern is found.";
   }

   public static String getPatternPrompt() {
      return "Please enter the file pattern.";
   }

   /**
    * Prefixes mode, for example "Local" gives "Local working directory".
    */
   public static String getWorkingDirectoryLabel(String mode) {
      return mode + " working directory";
   }

   public static String getFileDirectoryLabel() {
      return "File's directory";
   }

   public static String getRunInLabel() {
      return "Run In";
   }

   public static String getExternalToolsTitle() {
      return "External Tools";
   }

   public static String getWildcardHint() {
      // The non-breaking spaces keep each wildcard and its explanation together, and keep the
      // example patterns from wrapping apart.
      return "Valid wildcards are ?\u00a0(one arbitrary character) and *\u00a0(any number of arbitrary characters). Separate multiple patterns by comma. Example:\u00a0*.txt,\u00a0*.html";
   }
}

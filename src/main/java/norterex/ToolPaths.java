package norterex;

import java.io.File;

/**
 * Immutable set of files, names and setting readers describing a tool.
 */
public final class ToolPaths {
   private final File toolFile;
   private final String toolName;
   private final File workingDir;
   private final String workingDirName;
   private final File iconFile;
   private final String iconName;
   private final File helpFile;
   private final InputReaderFactory toolSettings;
   private final InputReaderFactory argsSettings;
   private final InputReaderFactory envSettings;
   private final InputReaderFactory extraSettings;

   /**
    * helpFile and extraSettings may be null; every other argument must be non-null.
    */
   public ToolPaths(File toolFile, String toolName, File workingDir, String workingDirName, File iconFile, String iconName, File helpFile, InputReaderFactory toolSettings, InputReaderFactory argsSettings, InputReaderFactory envSettings, InputReaderFactory extraSettings) {
      if(toolFile == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(toolName == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(workingDir == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(workingDirName == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if(iconFile == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if(iconName == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else if(toolSettings == null) {
         // Checks skip argument 6, so it is helpFile that may be null.
         throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
      } else if(argsSettings == null) {
         throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
      } else if(envSettings == null) {
         throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
      } else {
         this.toolFile = toolFile;
         this.toolName = toolName;
         this.workingDir = workingDir;
         this.workingDirName = workingDirName;
         this.iconFile = iconFile;
         this.iconName = iconName;
         this.helpFile = helpFile;
         this.toolSettings = toolSettings;
         this.argsSettings = argsSettings;
         this.envSettings = envSettings;
         this.extraSettings = extraSettings;
      }
   }

   public File getToolFile() {
      return this.toolFile;
   }

   public String getToolName() {
      return this.toolName;
   }

   public File getWorkingDir() {
      return this.workingDir;
   }

   public String getWorkingDirName() {
      return this.workingDirName;
   }

   public File getIconFile() {
      return this.iconFile;
   }

   public String getIconName() {
      return this.iconName;
   }

   public File getHelpFile() {
      // May return null.
      return this.helpFile;
   }

   public InputReaderFactory getToolSettings() {
      return this.toolSettings;
   }

   public InputReaderFactory getArgsSettings() {
      return this.argsSettings;
   }

   public InputReaderFactory getEnvSettings() {
      return this.envSettings;
   }
}

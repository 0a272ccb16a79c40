package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The temporary folder in which NorteRex writes the scripts and files that the helper programs
 * started by git or hg use. The helpers find it again through the norterex.tempDir property.
 */
public final class TempDirs {

  private TempDirs() {
  }

  @NotNull
  public static File getTempDir() {
    String tempDir = System.getProperty("norterex.tempDir");
    // An unset or empty property falls back to the system temporary folder.
    if (tempDir == null || tempDir.length() == 0) {
      tempDir = SystemProperties.TEMP_DIR;
    }
    File dir = new File(tempDir);
    // The mkdirs result is not checked; it is false for a folder that already exists.
    dir.mkdirs();
    return dir;
  }
}

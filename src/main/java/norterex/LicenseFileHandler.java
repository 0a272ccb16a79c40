package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a license file that the user chose and writes the accepted license in place.
 */
public interface LicenseFileHandler {
  File getLicenseFile();

  /**
   * The file's bytes when it holds a valid license; otherwise an error is shown and null returned.
   */
  @Nullable
  byte[] readValidLicense(@NotNull File licenseFileName,
                          @NotNull LicensePanel panel,
                          @NotNull String title,
                          @NotNull Context context);

  /**
   * licenseData is nullable, so an implementation must accept a call that has no data to write.
   */
  boolean saveLicense(@Nullable byte[] licenseData,
                      @NotNull String licenseFileName,
                      @NotNull Context context);
}

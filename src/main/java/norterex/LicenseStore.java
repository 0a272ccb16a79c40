package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the license file lives and how a candidate license is read and checked.
 */
public interface LicenseStore {

  /**
   * The license file currently in use, or null when none is installed.
   */
  @Nullable
  File getFile();

  /**
   * The file a newly registered license is written to.
   */
  @NotNull
  File getTargetFile();

  /**
   * The raw bytes of file; a failed read is reported as IOException, not as null.
   */
  @NotNull
  byte[] readFile(@NotNull File file) throws IOException;

  /**
   * Parses and checks the license data; never returns null.
   */
  @NotNull
  LicenseState readLicense(@NotNull ByteArrayStreamSource source);

  /**
   * The licensee named in the license data, or null when it names none.
   */
  @Nullable
  String getLicensee(@NotNull ByteArrayStreamSource source);

  /**
   * The name of the product the licenses are for.
   */
  @NotNull
  String getProductName();
}

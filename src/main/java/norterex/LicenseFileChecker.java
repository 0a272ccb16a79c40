package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Encapsulates checking of a potential license.
 * Performs all checks, shows errors and writes the license file.
 *
 */
public final class LicenseFileChecker implements LicenseFileHandler {
  private LicenseStore licenseSource;

  public LicenseFileChecker(@NotNull LicenseStore licenseSource) {
    this.licenseSource = licenseSource;
  }

  public File getLicenseFile() {
    return licenseSource.getFile();
  }

  /**
   * Returns the file's bytes only when the parsed state is valid, otherwise null.
   */
  public byte[] readValidLicense(@NotNull File licenseFileName,
                                 @NotNull LicensePanel panel,
                                 @NotNull String title,
                                 @NotNull Context context) {
    // Any exception, including from reading or parsing, shows one generic error dialog and yields
    // null.
    try {
      byte[] bytes = licenseSource.readFile(licenseFileName);

      ByteArrayStreamSource source = new ByteArrayStreamSource(bytes);
      LicenseState state = licenseSource.readLicense(source);
      if (state == LicenseState.EXPIRED) {
        HgCommandDialog.open(title, "Your license file has been expired.",
                                      "Please purchase an update license.",
                                      RegisterMessages.getPurchaseLabel(false),
                                      "http://www.vendor.example/smartgithg/purchase-update.html",
                                      true, context);
      } else if (state == LicenseState.NOT_COVERED) {
        // A license that is not covered must name a licensee, because the register link is built
        // from it.
        String licensee = (String) Guard.requireNonNull(licenseSource.getLicensee(source));
        PropertyStore store = new LicensePropertyStore(licenseSource);
        HgCommandDialog.open(title, "The free update period for this license does not cover this version.",
                                      "You may use an older NorteRex/Hg version or purchase an update.",
                                      RegisterMessages.getPurchaseLabel(true),
                                      store.getLink("register", licensee),
                                      true, context);
      } else if (state == LicenseState.INVALID) {
        ConflictChecker.showWithParent(title, "The specified file is no valid NorteRex/Hg license file.",
                                      "Please specify the right one.",
                                      false, context);
      }

      // Expired, not-covered and invalid states have already shown their dialog at this point.
      return state.isValid() ? bytes : null;
    } catch (Exception ignored) {
      ConflictChecker.showError(title, LicenseErrorTexts.errorTitle(), LicenseErrorTexts.errorMessage(), false, context);
      return null;
    }
  }

  public boolean saveLicense(@Nullable byte[] licenseData,
                             @NotNull String licenseFileName,
                             @NotNull Context context) {
    File licenseFile = licenseSource.getTargetFile();

    try {
      OutputStream out = new FileOutputStream(licenseFile);
      try {
        // Null data still creates or truncates the target file and reports success.
        if (licenseData != null) {
          out.write(licenseData);
        }
        return true;
      } finally {
        out.close();
      }
    } catch (IOException e) {
      ConflictChecker.showError(licenseFileName, RegisterMessages.getRegisterErrorMessage(),
                                         RegisterMessages.getDetailsMessage(e.getMessage()),
                                         false, context);
      return false;
    }
  }
}

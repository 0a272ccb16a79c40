package norterex;

import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

/**
 * One entry from the update XML. Dates are kept as parsed, and majorReleaseDate is never null when
 * built by parseVersion.
 */
final class VersionInfo {
  private final String version;
  @Nullable
  private final String majorVersion;
  private final UpdateType type;
  private final Date releaseDate;
  @Nullable
  private final Date majorReleaseDate;
  private final URL location;
  @Nullable
  private final String message;
  @Nullable
  private final String note;

  public VersionInfo(String version, @Nullable String majorVersion, UpdateType type, Date releaseDate, @Nullable Date majorReleaseDate, URL location, @Nullable String message, @Nullable String note) {
    super();
    this.type = type;
    this.version = version;
    this.majorVersion = majorVersion;
    this.releaseDate = releaseDate;
    this.majorReleaseDate = majorReleaseDate;
    this.location = location;
    this.message = message;
    this.note = note;
  }

  /**
   * @return The name of this version.
   */
  public String getVersion() {
    return version;
  }

  @Nullable
  public String getMajorVersion() {
    return majorVersion;
  }

  /**
   * @return The type of this version
   */
  public UpdateType getType() {
    return type;
  }

  /**
   * @return The release date of this version.
   */
  public Date getReleaseDate() {
    return releaseDate;
  }

  @Nullable
  public Date getMajorReleaseDate() {
    return majorReleaseDate;
  }

  /**
   * @return The URL of this version.
   */
  public URL getLocation() {
    return location;
  }

  /**
   * @return The message or <code>null</code> if using the default message.
   */
  @Nullable
  public String getMessage() {
    return message;
  }

  /**
   * @return A further explanation for the message.
   */
  @Nullable
  public String getNote() {
    return note;
  }
}

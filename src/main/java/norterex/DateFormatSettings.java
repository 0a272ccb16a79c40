package norterex;

import java.text.DateFormat;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * Stores date and time patterns plus a time zone id, and builds the DateFormat instances from them
 * lazily.
 */
public class DateFormatSettings implements Persistable, DateFormatProvider {

  private String timePattern;
  private String datePattern;
  private String timeZoneId;
  /**
   * The three cached formats are reset to null by the setters so they are rebuilt on next use.
   */
  private DateFormat dateTimeFormat;
  private DateFormat dateFormat;
  private DateFormat timeFormat;
  private TimeZone timeZone;

  public static SettingsDescriptor createSettings() {
    final SettingsBuilder builder = new SettingsBuilder();
    builder.register("DateFormatSettings", DateFormatSettings.class, new DateFormatSettingsFactory());
    return builder;
  }

  /**
   * The combined date-and-time format.
   */
  @Override
  public DateFormat getDateTimeFormat() {
    if (dateTimeFormat == null) {
      // Pattern is "date time", e.g. "yyyy-MM-dd HH:mm:ss"; a null parse falls back to the
      // locale's date-time instance.
      dateTimeFormat = DateFormats.parse(getDateTimePattern());

      if (dateTimeFormat == null) {
        dateTimeFormat = DateFormat.getDateTimeInstance();
      }

      dateTimeFormat = applyTimeZone(dateTimeFormat);
    }

    return dateTimeFormat;
  }

  /**
   * The date-only format.
   */
  @Override
  public DateFormat getDateFormat() {
    if (dateFormat == null) {
      ensureDatePattern();
      dateFormat = DateFormats.parse(datePattern);

      if (dateFormat == null) {
        dateFormat = DateFormat.getDateInstance();
      }

      dateFormat = applyTimeZone(dateFormat);
    }

    return dateFormat;
  }

  @Override
  public DateFormat getTimeFormat() {
    if (timeFormat == null) {
      ensureTimePattern();
      timeFormat = DateFormats.parse(timePattern);

      if (timeFormat == null) {
        timeFormat = DateFormat.getTimeInstance();
      }

      timeFormat = applyTimeZone(timeFormat);
    }

    return timeFormat;
  }

  public String getDateTimePattern() {
    ensureDatePattern();
    ensureTimePattern();

    // Joined with one space, e.g. "dd.MM.yyyy" + "HH:mm" gives "dd.MM.yyyy HH:mm".
    return datePattern + ' ' + timePattern;
  }

  public String getDatePattern() {
    ensureDatePattern();
    return datePattern;
  }

  /**
   * The date pattern also feeds the combined format, so both caches are cleared.
   */
  public void setDatePattern(final String datePattern) {
    this.datePattern = datePattern;

    dateFormat = null;
    dateTimeFormat = null;
  }

  public String getTimePattern() {
    ensureTimePattern();
    return timePattern;
  }

  /**
   * The time pattern also feeds the combined format, so both caches are cleared.
   */
  public void setTimePattern(final String timePattern) {
    this.timePattern = timePattern;

    timeFormat = null;
    dateTimeFormat = null;
  }

  private void ensureTimePattern() {
    if (timePattern == null) {
      // Uses the locale's short time pattern, or "HH:mm:ss" as the default.
      timePattern = DateFormats.patternOrDefault(DateFormat.getTimeInstance(DateFormat.SHORT), "HH:mm:ss");
    }
  }

  private void ensureDatePattern() {
    if (datePattern == null) {
      datePattern = DateFormats.patternOrDefault(DateFormat.getDateInstance(DateFormat.SHORT), "yyyy-MM-dd");
    }
  }

  /**
   * Each format gets the configured zone before it is normalized.
   */
  private DateFormat applyTimeZone(final DateFormat fmt) {
    fmt.setTimeZone(getTimeZone());
    return DateFormats.normalize(fmt);
  }

  /**
   * An empty or missing zone id means the JVM default zone; the result is cached and not reset by
   * any setter here.
   */
  private TimeZone getTimeZone() {
    if (timeZone == null) {
      if (timeZoneId == null) {
        timeZoneId = "";
      }

      if (timeZoneId.length() > 0) {
        timeZone = TimeZone.getTimeZone(timeZoneId);
      } else {
        timeZone = TimeZone.getDefault();
      }
    }

    return timeZone;
  }

  @Override
  public void writeTo(@NotNull final PropertyWriter writer) {
    // Null patterns are written as they are, so an unset value reloads as null and gets the
    // default again.
    writer.writeString("datePattern", datePattern);
    writer.writeString("timePattern", timePattern);
    writer.writeString("timeZone", timeZoneId);
  }

  @Override
  public void readFrom(@NotNull final PropertyReader reader) throws StorageException {
    // Only fields are assigned; cached formats and timeZone built earlier are not cleared.
    datePattern = reader.readString("datePattern", null);
    timePattern = reader.readString("timePattern", null);
    timeZoneId = reader.readString("timeZone", null);
  }
}

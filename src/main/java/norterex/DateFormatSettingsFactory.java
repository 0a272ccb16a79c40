package norterex;

/**
 * Creates empty settings for the persistence layer to fill through readFrom.
 */
final class DateFormatSettingsFactory implements ObjectFactory {

  public Persistable create() {
    return new DateFormatSettings();
  }
}

package norterex;

/**
 * The inner-line comparison: how a changed line is cut into the parts that are compared.
 */
public enum DiffGranularity implements Named {
  ALPHANUMERIC( "alphanumeric", "Alphanumeric words", true ),
  CHARACTER( "character", "Characters", true ),
  CPP( "cpp", "C/C++ tokens", true ),
  JAVA( "java", "Java tokens", true ),
  /**
   * OFF is the only entry with inline false, so its strategy reports no inner-line changes.
   */
  OFF( "off", "Off", false );

  private final String key;
  private final String name;
  private final boolean inline;

  /**
   * The key is the value that settings store, and the name is the text shown. A changed key leaves
   * old stored values unmatched, so they load as the default.
   */
  DiffGranularity( String key, String name, boolean inline ) {
    this.key = key;
    this.name = name;
    this.inline = inline;
  }

  public String getName() {
    return name;
  }

  /**
   * Splits a line into the parts that this granularity compares; null compares characters.
   */
  private TokenizerFactory createTokenizer() {
    switch( this ) {
      case CHARACTER:
        return null;
      case CPP:
        return new TokenSplitter( "_" );
      case JAVA:
        // Java names are also split at their camel-case humps.
        return new CamelCaseSplitter( "_$" );
      // ALPHANUMERIC and OFF split into words. OFF still uses the splitter to pair similar lines;
      // only its inner-line diff is off.
      default:
        return new WordSplitter();
    }
  }

  /**
   * The strategy of this granularity; trimInner leaves equal characters at the start and end of
   * each inner-line change out of it.
   */
  public DiffStrategy getStrategy( boolean trimInner ) {
    return new DiffStrategy( createTokenizer(), inline, trimInner );
  }

  public DiffStrategy select( boolean trimInner ) {
    return getStrategy( trimInner );
  }

  public DiffStrategy strategyFor( boolean trimInner ) {
    return getStrategy( trimInner );
  }

  public static void saveSetting( PropertyWriter writer, String key, DiffGranularity value ) {
    // A null value writes nothing, so whatever was stored under the key stays.
    if( value != null ) {
      writer.writeString( key, value.key );
    }
  }

  /**
   * An absent or unknown stored value gives back the default.
   */
  public static DiffGranularity loadSetting( PropertyReader reader, String key, DiffGranularity defaultValue )
    throws StorageException {
    String stored = reader.readString( key, null );
    if( stored != null ) {
      for( DiffGranularity value : values() ) {
        // Keys must match exactly, case included.
        if( value.key.equals( stored ) ) {
          return value;
        }
      }
    }
    return defaultValue;
  }
}

package norterex;

public final class CompareEditorSettings
    implements Persistable, DiffSettingsApplier
{
  public static DeepCopier wrap( CompareEditorSettings value ) {
    if( value == null ) {
      // Rejects null before any copier is built, so a caller gets the failure here rather than
      // inside DeepCopier.
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // The copier uses a descriptor that also registers the text view settings type, so the nested
    // textSettings object can be copied as well.
    DeepCopier result = new DeepCopier( value, createDescriptor() );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  /**
   * Builds a descriptor that knows both this class and TextComponentViewSettings, under the name
   * "CompareEditorSettings".
   */
  public static SettingsDescriptor createDescriptor() {
    SettingsBuilder result = new SettingsBuilder();
    // Included before this class is registered, so the nested settings type is already known when
    // this type is added.
    result.include( TextComponentViewSettings.createDeepCopier() );
    result.register( "CompareEditorSettings", CompareEditorSettings.class, new CompareEditorSettingsFactory() );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  /**
   * Pushes the diff options first and the text view settings second onto the same DiffActions
   * object.
   */
  public void accept( DiffActions diffActions ) {
    if( diffActions == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    diffActions.setDiffResult( getOptions() );
    // getTextSettings() creates default text settings when none exist, so this call never works on
    // null.
    getTextSettings().applyTo( diffActions );
  }

  private final ObservableBoolean ignoreWhitespacesOption = new ObservableBoolean( false );
  private final ObservableBoolean ignoreCaseOption = new ObservableBoolean( false );
  /**
   * Trim inner changes and unified scroll start enabled, while ignore whitespace and ignore case
   * start disabled.
   */
  private final ObservableBoolean trimInnerOption = new ObservableBoolean( true );
  private final ObservableBoolean unifiedScrollOption = new ObservableBoolean( true );

  private TextComponentViewSettings textSettings;
  /**
   * Defaults to ALPHANUMERIC, and readFrom keeps this value when the stored key is absent.
   */
  private DiffGranularity lineComparisonType = DiffGranularity.ALPHANUMERIC;

  /**
   * Builds a new DiffOptions on every call from the current option values; the unified scroll
   * option is not part of it.
   */
  public DiffOptions getOptions() {
    return new DiffOptions( ignoreWhitespacesOption.getValue(),
                            ignoreCaseOption.getValue(),
                            trimInnerOption.getValue(),
                            lineComparisonType );
  }

  public DiffGranularity getLineComparisonType() {
    DiffGranularity result = this.lineComparisonType;
    // setLineComparisonType accepts null, so this getter throws if null was set or read back.
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  public boolean isIgnoreWhitespaces() {
    return ignoreWhitespacesOption.getValue();
  }

  public boolean isIgnoreCaseChanges() {
    return ignoreCaseOption.getValue();
  }

  public boolean isTrimInnerLineChanges() {
    return trimInnerOption.getValue();
  }

  /**
   * Creates the text settings lazily, so a value that was never read or set still returns
   * defaults.
   */
  public TextComponentViewSettings getTextSettings() {
    if( textSettings == null ) {
      textSettings = new TextComponentViewSettings();
    }
    TextComponentViewSettings result = this.textSettings;
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  /**
   * No null check here; a null value makes getLineComparisonType throw later.
   */
  public void setLineComparisonType( DiffGranularity value ) {
    this.lineComparisonType = value;
  }

  public ObservableBoolean getIgnoreWhitespacesOption() {
    ObservableBoolean result = this.ignoreWhitespacesOption;
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  public ObservableBoolean getIgnoreCaseOption() {
    ObservableBoolean result = this.ignoreCaseOption;
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  public ObservableBoolean getTrimInnerOption() {
    ObservableBoolean result = this.trimInnerOption;
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  public ObservableBoolean getUnifiedScrollOption() {
    ObservableBoolean result = this.unifiedScrollOption;
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  ///////////////
  // Persistable

  public void writeTo( PropertyWriter writer ) throws StorageException {
    if( writer == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // The nested settings are written first, under the "textSettings" key.
    writer.writePersistable( "textSettings", getTextSettings() );
    writer.writeBoolean( "ignoreWhitespaces", ignoreWhitespacesOption.getValue() );
    writer.writeBoolean( "ignoreCaseChanges", ignoreCaseOption.getValue() );
    writer.writeBoolean( "trimInnerLineChanges", trimInnerOption.getValue() );
    writer.writeBoolean( "unifiedScrollBarVisibleOption", unifiedScrollOption.getValue() );
    DiffGranularity.saveSetting( writer, "innerLineComparisonType", lineComparisonType );
  }

  public void readFrom( PropertyReader reader ) throws StorageException {
    if( reader == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // Null comes back when the stored data has no nested "textSettings" entry; that case is
    // handled at the end of this method.
    textSettings = ( TextComponentViewSettings )reader.readPersistable( "textSettings", null );
    // Each default is the current value, so a missing key leaves that option unchanged.
    ignoreWhitespacesOption.setValue( reader.readBoolean( "ignoreWhitespaces", isIgnoreWhitespaces() ) );
    ignoreCaseOption.setValue( reader.readBoolean( "ignoreCaseChanges", isIgnoreCaseChanges() ) );
    trimInnerOption.setValue( reader.readBoolean( "trimInnerLineChanges", isTrimInnerLineChanges() ) );
    unifiedScrollOption.setValue( reader.readBoolean( "unifiedScrollBarVisibleOption", unifiedScrollOption.getValue() ) );
    // The name "innerLineComparisonType" must stay the same as the key used in writeTo.
    lineComparisonType = DiffGranularity.loadSetting( reader, "innerLineComparisonType", lineComparisonType );

    // When no nested entry exists, the text settings are read from the same flat reader, so flat
    // stored keys are still picked up.
    if( textSettings == null ) {
      textSettings = new TextComponentViewSettings();
      textSettings.readFrom( reader );
    }
  }
}

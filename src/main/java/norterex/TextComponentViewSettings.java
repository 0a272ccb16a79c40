package norterex;

/**
 * Text view settings: tab size and whether whitespaces and line numbers are shown.
 * {@link TextSettingsPanel} loads and edits this object.
 */
public final class TextComponentViewSettings implements Persistable {
  /**
   * Copies through the builder registered for this type, using a fallback resolver.
   */
  public static TextComponentViewSettings copy( TextComponentViewSettings original ) {
    if( original == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    TextComponentViewSettings result;
    SettingsBuilder mapper = createDeepCopier();
    result = ( TextComponentViewSettings )ObjectCloner.cloneObject( original, new FallbackResolver( mapper ) );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  public static DeepCopier createDescriptor( TextComponentViewSettings instance ) {
    if( instance == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    DeepCopier result = new DeepCopier( instance, createDeepCopier() );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  /**
   * Registers this type under the name "TextComponentViewSettings"; CompareEditorSettings includes
   * this builder.
   */
  public static SettingsBuilder createDeepCopier() {
    SettingsBuilder result = new SettingsBuilder();
    result.register( "TextComponentViewSettings", TextComponentViewSettings.class, new TextComponentViewSettingsFactory() );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  public void applyTo( TextView editor ) {
    if( editor == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // The three values go into these setters in this exact pairing.
    editor.setCaretPosition( tabSize );
    editor.setModified( showLineNumbers );
    editor.setEditable( showWhitespaces );
  }

  private int tabSize = 4;
  private boolean showWhitespaces;
  private boolean showLineNumbers;

  public int getTabSize() {
    return tabSize;
  }

  public void setTabSize( int value ) {
    // Tab size is clamped to 1..16, the same range as the slider.
    tabSize = MathUtil.clamp( 1, value, 16 );
  }

  public boolean isShowWhitespaces() {
    return showWhitespaces;
  }

  public void setShowWhitespaces( boolean showWhitespaces ) {
    this.showWhitespaces = showWhitespaces;
  }

  public boolean isShowLineNumbers() {
    return showLineNumbers;
  }

  public void setShowLineNumbers( boolean showLineNumbers ) {
    this.showLineNumbers = showLineNumbers;
  }

  ///////////////
  // Persistable

  public void writeTo( PropertyWriter writer ) {
    if( writer == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    writer.writeInt( "tabSize", tabSize );
    writer.writeBoolean( "showWhitespaces", showWhitespaces );
    writer.writeBoolean( "showLineNumbers", showLineNumbers );
  }

  public void readFrom( PropertyReader reader ) throws StorageException {
    if( reader == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // Goes through setTabSize, so stored values are clamped into 1..16.
    setTabSize( reader.readInt( "tabSize", tabSize ) );
    showWhitespaces = reader.readBoolean( "showWhitespaces", showWhitespaces );
    showLineNumbers = reader.readBoolean( "showLineNumbers", showLineNumbers );
  }
}

package norterex;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Container for font properties.
 */
public final class FontSettings
    implements Persistable, FontProvider
{
  /**
   * Collects the distinct names of scalable fonts; duplicate names from several styles appear
   * once.
   */
  public static Set getFontNames( Display display ) {
    if( display == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    FontData[] list = display.getFontList( null, true );
    final Set result = new HashSet( list.length );
    for( FontData data : list ) {
      String name;
      name = data.getName();
      if( !result.contains( name ) ) {
        result.add( name );
      }
    }
    return result;
  }

  private String family;
  private int size;

  // Smart editing in the text views, stored with the font under SmartEditPreferences' keys.
  private final SmartEditPreferences smartEdit = new SmartEditPreferences();

  /** The smart editing options that the Preferences pages edit. */
  public SmartEditPreferences getSmartEditPreferences() {
    return smartEdit;
  }

  public boolean getFocusNextChangeAfterTakingChange() {
    return smartEdit.getFocusNextChangeAfterTakingChange();
  }

  /** Home goes to the first non-blank character of the line before the line start. */
  public boolean isSmartHome() {
    return smartEdit.getSmartHome();
  }

  /** Left and right arrows stop at the start and end of the line. */
  public boolean isSmartMode() {
    return smartEdit.getCursorLeftRightLimitToLine();
  }

  /** Enter indents the new line like the current one. */
  public boolean isIndentEnabled() {
    return smartEdit.getSmartEnterAutoIndent();
  }

  /** Enter replaces the whitespace around the caret instead of keeping it. */
  public boolean isSelectIndentEnabled() {
    return smartEdit.getSmartEnterDeleteWhitespace();
  }

  /** The indent is taken from the nearest line above that is not empty. */
  public boolean isUsePreviousIndent() {
    return smartEdit.getSmartEnterIgnoreEmptyLinesForIndentation();
  }

  public SearchOptions getSearchOptions() {
    return smartEdit.getOptions();
  }

  /** Home and End move to the start and end of the line, not of the document. */
  public boolean usesMacKeys() {
    return smartEdit.getHomeEndToLineNotDocument();
  }

  ////////////////////
  // FontProvider API

  public Font createFont( Display display ) {
    if( display == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    chooseDefaults( display );
    Font result = new Font( display, new FontData( family, size, SWT.NORMAL ) );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  ///////////////////
  // Bean properties

  public String getFamily() {
    String result = this.family;
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  public void setFamily( String family ) {
    this.family = family;
  }

  public int getSize() {
    return size;
  }

  public void setSize( int value ) {
    // Sizes are clamped to 6..40, so 3 becomes 6 and 72 becomes 40.
    size = MathUtil.clamp( 6, value, 40 );
  }

  ////////////////
  // Implementation

  public void chooseDefaults( Display display ) {
    if( display == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( family != null ) {
      return;
    }
    Set fonts = getFontNames( display );
    if( Platform.isWindows() ) {
      if( fonts.contains( "Lucida Console" ) ) {
        family = "Lucida Console";
        // These defaults assign size directly, so the clamp in setSize does not apply to them.
        size = 9;
      } else if( fonts.contains( "DejaVu Sans Mono" ) ) {
        family = "DejaVu Sans Mono";
        size = 9;
      }
    } else if( Platform.isMac() && fonts.contains( "Monaco" ) ) {
      family = "Monaco";
      size = 11;
    } else if( Platform.isLinux() && fonts.contains( "Ubuntu Mono" ) ) {
      family = "Ubuntu Mono";
      size = 11;
    }
    // Falls back to the system font when no preferred family is installed.
    if( family == null ) {
      FontData data = display.getSystemFont().getFontData()[ 0 ];
      family = data.getName();
      size = data.getHeight();
    }
  }

  ///////////////
  // Persistable

  public void writeTo( PropertyWriter writer ) {
    if( writer == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // A family of null is written as it stands when chooseDefaults was never called.
    writer.writeString( "fontFamily", family );
    writer.writeInt( "fontSize", size );
    smartEdit.writeTo( writer );
  }

  public void readFrom( PropertyReader reader ) throws StorageException {
    if( reader == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    setFamily( reader.readString( "fontFamily", family ) );
    // Goes through setSize, so a stored size is clamped into 6..40.
    setSize( reader.readInt( "fontSize", size ) );
    smartEdit.readFrom( reader );
  }
}

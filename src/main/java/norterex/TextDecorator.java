package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.widgets.Text;

/**
 * Completes file paths in a text field on Ctrl+Space, relative to the typed directory or to
 * baseDirectory.
 */
public class TextDecorator implements CompletionProvider {
  private static final KeyStroke COMPLETION_KEY;
  private final PathMapper source;
  private final boolean directoriesOnly;
  private File baseDirectory;

  static {
    // Parsed once per class; a parse failure is thrown as CheckFailedException during class
    // initialization.
    KeyStroke completionKey;
    try
    {
      completionKey = KeyStroke.getInstance( "Ctrl+Space" );
    }
    catch( ParseException e )
    {
      throw new CheckFailedException( "could not parse keystroke" );
    }
    COMPLETION_KEY = completionKey;
  }

  public TextDecorator( PathMapper source, boolean directoriesOnly ) {
    if( source == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.source = source;
    this.directoriesOnly = directoriesOnly;
  }

  public List complete( String path0, int falseIfInternalProposal ) {
    List entries;
    String rootStr;
    File dir;
    int sepIndex;
    String prefix;
    // Both the platform separator and '/' split the input. "src/ma" gives directory "src/" and
    // name prefix "ma".
    sepIndex = Math.max( path0.lastIndexOf( File.separatorChar ), path0.lastIndexOf( '/' ) );
    l1: {
      if( sepIndex >= 0 ) {
        rootStr = path0.substring( 0, sepIndex + 1 );
        dir = new File( rootStr );
        // A relative directory is resolved through source first, then against baseDirectory.
        // Without a base there are no proposals.
        if( !dir.isAbsolute() ) {
          dir = source.resolveFile(rootStr);
          // Keeps the directory part as typed, so proposals are built on that text and not on the
          // absolute path.
          rootStr = prefix = rootStr;
          if( !dir.isAbsolute() ) {
            if (baseDirectory != null) {
              dir = new File( baseDirectory, rootStr );
            } else {
              entries = Collections.emptyList();
              break l1;
            }
          }
        } else {
          prefix = null;
        }
      } else if( baseDirectory != null ) {
        dir = baseDirectory;
        prefix = null;
      } else {
        entries = Collections.emptyList();
        break l1;
      }
      List candidates = FileUtils.listChildFiles( dir );
      // Lower-cased because matches compares against lower-cased names.
      String fileNamePrefix = path0.substring( sepIndex + 1 ).toLowerCase();
      filterEntries( fileNamePrefix, candidates );
      // A single candidate equal to the typed name, ignoring case, leaves nothing to complete.
      if( candidates.size() == 1 && ( (( File )candidates.iterator().next() )).getName().equalsIgnoreCase( fileNamePrefix ) ) {
        entries = Collections.emptyList();
      } else if( candidates.isEmpty() ) {
        entries = Collections.emptyList();
      } else {
        entries = new ArrayList( candidates.size() );
        for( Iterator iterator = candidates.iterator(); iterator.hasNext(); ) {
          File file = ( File )iterator.next();
          entries.add( createEntry( file, isNavigable( file ), isHiddenFile( file ), prefix ) );
        }
        sortEntries( entries );
      }
    }
    if( entries == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    } else {
      return entries;
    }
  }

  public final void attachTo( Text text ) {
    if( text == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    install( new TextFieldAdapter( text ), this );
  }

  public final void setBaseDirectory( File baseDirectory0 ) {
    baseDirectory = baseDirectory0;
  }

  /**
   * Subclasses may return false; navigable files then get no trailing separator in the inserted
   * path.
   */
  protected boolean isAcceptable( File file ) {
    return true;
  }

  /**
   * With a typed directory part, the path is that part plus the name and uses '/' as separator.
   * The display text of a navigable file always ends with a separator.
   */
  private Proposal createEntry( File file, boolean fileIsNavigable, boolean fileIsHiddenFile, String dir ) {
    String name = file.getName();
    char sep = File.separatorChar;
    String path = file.getAbsolutePath();
    if( dir != null ) {
      path = dir + name;
      sep = '/';
    }
    if( fileIsNavigable && isAcceptable( file ) ) {
      path += sep;
    }
    String text = name;
    if( fileIsNavigable ) {
      text += sep;
    }
    return new Proposal( fileIsNavigable, fileIsHiddenFile, path, text );
  }

  private void sortEntries( List entries ) {
    Collections.sort( entries, new ProposalComparator( this ) );
  }

  private void filterEntries( String prefix, Collection entries ) {
    Iterator iterator = entries.iterator();
    while( iterator.hasNext() ) {
      File file = ( File )iterator.next();
      if( !matches( file, prefix ) ) {
        iterator.remove();
      }
    }
  }

  private boolean matches( File file, String namePrefix ) {
    boolean result = true;
    // An empty prefix matches every name; directoriesOnly also drops plain files.
    if( namePrefix.length() > 0 && !file.getName().toLowerCase().startsWith( namePrefix ) ) {
      result = false;
    } else if( directoriesOnly && !file.isDirectory() ) {
      result = false;
    }
    return result;
  }

  private static void install( TextField target, TextDecorator textDecorator ) {
    if( target == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( textDecorator == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    // The binding is created only for its effect on the target; no reference to it is kept.
    new TextCompletionBinding( target, textDecorator, COMPLETION_KEY, target );
  }

  private static boolean isNavigable( File file ) {
    boolean result = false;
    if( file.isDirectory() ) {
      result = true;
    } else {
      String name = file.getName();
      if( Platform.isMac() ) {
        // On Mac, a name with ".app" after its first character counts as navigable: "Foo.app" yes,
        // ".app" no.
        result = name.lastIndexOf( ".app" ) > 0;
      }
    }
    return result;
  }

  private static boolean isHiddenFile( File file ) {
    return file.isHidden();
  }
}

package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Git ref-name rules plus uniqueness against the given branch collection.
 */
public abstract class BranchNameRules implements BranchNameValidator, BranchNameChecker
{
  protected abstract Collection getBranches();
  protected abstract NodeCacheView getCurrentRef();

  public static BranchNameValidator forCollection( @NotNull Collection branches, NodeCacheView currentRef )
  {
    return new SetBranchNameRules(branches, currentRef);
  }

  public static BranchNameChecker forList( @NotNull Collection remoteBranches, NodeCacheView currentRef )
  {
    return new ListBranchNameRules(remoteBranches, currentRef);
  }

  public String describeConflict( String name )
  {
    if(exists( name ))
      return "A local branch with this name already exists. Use a different name.";
    
    return null;
  }
  
  public void checkUnique(String name) throws ActionAbortException
  {
    if(exists( name ))
      throw new ActionAbortException( "A local branch with this name already exists. Use a different name." );
  }

  public void checkNotCurrent( String text ) throws ActionAbortException
  {
    if(isCurrentBranch( text ))
      throw new ActionAbortException( "Choose a different branch, the current branch can't be used." );
  }


  /**
   * Turns any text into a valid unused name, e.g. "origin/.feat..x" gives "feat-x", and "feat-2"
   * if "feat-x" is taken.
   */
  public String suggestName( String name )
  {
    int slash = name.lastIndexOf( '/' );
    if( slash >= 0 ) {
      name = name.substring( slash + 1 );
    }
    if( name.startsWith( "." ) ) {
      // Leading and trailing dots become spaces, which are trimmed or turned into dashes below.
      name = ' ' + name.substring( 1 );
    }
    if( name.endsWith( "." ) ) {
      name = name.substring( 0, name.length() - 1 ) + ' ';
    }
    if( name.endsWith( ".lock" ) ) {
      name = name.substring( 0, name.length() - 5 ) + ' ';
    }
    StringBuilder builder = new StringBuilder( name );
    for( int i = 0;  i < builder.length();  i++ ) {
      if( isInvalidChar( builder.charAt( i ) ) ) {
        builder.setCharAt( i, ' ' );
      }
    }
    name = builder.toString();
    name = StringUtil.replaceAll( name, "..", " " );
    name = StringUtil.replaceAll( name, "@{", " " );
    name = StringUtil.replaceAll( name, "\\\\", " " );
    // Collapses only one level of doubled spaces per pair; runs of three or more may leave spaces,
    // which become dashes.
    name = StringUtil.replaceAll( name, "  ", " " );
    if( name.startsWith( " " ) ) {
      name = name.substring( 1 );
    }
    if( name.endsWith( " " )) {
      name = name.substring( 0, name.length() - 1 );
    }
    // Empty input falls back to "branch".
    if( name.length() == 0 ) {
      name = "branch";
    }
    name = name.replace( ' ', '-' );
    // Suffixes start at 2 and also avoid names equal to a tag name.
    if( exists( name ) || isRemoteName( name ) ) {
      int i = 2;
      while( true ) {
        String candidate = name + '-' + i;
        i++;
        if( !exists( candidate )  &&  !isRemoteName( candidate ) ) {
          name = candidate;
          break;
        }
      }
    }
    return name;
  }


  public void checkName( String name ) throws ActionAbortException
  {
    String message = validationError(name);
    if(message != null)
      throw new ActionAbortException( message );
  }


  /**
   * Only local refs count; remote or tag names with the same text do not.
   */
  public final boolean exists( String name )
  {
    Collection branches = getBranches();
    for(Iterator it = branches.iterator(); it.hasNext(); ) {
      NodeCacheView ref = (NodeCacheView) it.next();
      if( ref.isLocal()  &&  Equality.equal( name, ref.getName() ) ) {
        return true;
      }
    }
    return false;
  }


  /**
   * Despite the name, this matches tag refs.
   */
  public boolean isRemoteName( String name )
  {
    Collection branches = getBranches();
    for(Iterator it = branches.iterator(); it.hasNext(); ) {
      NodeCacheView ref = (NodeCacheView) it.next();
      if( ref.isTag()  &&  Equality.equal( name, ref.getName() ) ) {
        return true;
      }
    }
    return false;
  }


  private String validationError( String name )
  {
    // Checks run in order; only the first broken rule is reported.
    if( name.startsWith( "." )  ||  StringUtil.containsSubstring( name, "/." ) ) {
      return "No slash-separated component can begin with a dot.";
    }
    if( StringUtil.containsSubstring( name, ".." ) ) {
      return "No consecutive dots are allowed.";
    }
    for( int i = 0;  i < name.length();  i++ ) {
      if( isInvalidChar( name.charAt( i ) ) ) {
        return "The name must not contain control characters, space, ~, ^, :, ?, * or [.";
      }
    }
    if( name.endsWith( "/" ) || name.endsWith( "." ) ) {
      return "The name must not end with a slash or dot.";
    }
    if( name.endsWith( ".lock" ) ) {
      return "The name must not end with '.lock'.";
    }
    if( StringUtil.containsSubstring( name, "@{" )  ||  StringUtil.containsSubstring( name, "\\\\" ) ) {
      return "The name must not contain the sequences @{ nor \\\\.";
    }
    return null;
  }


  private boolean isInvalidChar( char c )
  {
    // Control characters below 32 plus space and ~ ^ : ? * [.
    return c < 32  ||  StringUtil.contains( " ~^:?*[", c );
  }


  private boolean isCurrentBranch( String name )
  {
    Collection branches = getBranches();
    for(Iterator it = branches.iterator(); it.hasNext(); ) {
      NodeCacheView ref = (NodeCacheView) it.next();
      if( ref.isLocal()  &&  Equality.equal( name, ref.getName() ) ) {
        // Stops at the first local match, since the name can only match one local branch.
        return ref.equals( getCurrentRef() );
      }
    }
    return false;
  }
}

package norterex;

import java.io.File;

/**
 * Accepts only an existing, readable file that is not a directory. The first failed check is shown
 * in a dialog titled with title, and false is returned.
 */
public final class ReadableFileValidator implements FileValidator {
  private final String title;

  public ReadableFileValidator( String title ) {
    super();
    if( title == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.title = title;
  }

  public boolean validate( File file, boolean dirPathRequired, Context context ) {
    if( file == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( context == null ) {
      throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
    }
    // Existence is checked first, because isDirectory and canRead are also false for a missing
    // file and would give a misleading message.
    if( !file.exists() ) {
      ConflictChecker.showWithParent( title,
                                      "The file '" + file.getName() + "' does not exist.",
                                      "Please choose an existing one.",
                                      false,
                                      context );
      return false;
    }
    if( file.isDirectory() ) {
      ConflictChecker.showWithParent( title,
                                      "The selected '" + file.getName() + "' is no file.",
                                      "Please choose a file.",
                                      false,
                                      context );
      return false;
    }
    if( !file.canRead() ) {
      ConflictChecker.showWithParent( title,
                                      "The file '" + file.getName() + "' isn't readable.",
                                      "Please check the file system permissions.",
                                      false,
                                      context );
      return false;
    }
    return true;
  }
}

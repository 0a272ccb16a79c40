package norterex;

import java.io.File;
import java.io.IOException;

/**
 * Checks a target path for a file that is to be written.
 */
public final class DirectoryCreateValidator implements FileValidator {

  private final String title;

  public static FileValidator forTitle( String title ) {
    return new DirectoryCreateValidator( title );
  }

  /**
   * True without asking when the file does not exist; otherwise the user must confirm overwriting.
   */
  public static boolean confirmOverwrite( File file, String title, Context context ) {
    boolean result = true;
    if( file.exists() ) {
      result = ConflictChecker.confirm( title,
                                        DialogStrings.getOverwriteFileMessage( file ),
                                        DialogStrings.getOverwriteFileInfo(),
                                        DialogStrings.getOverwriteButtonText(),
                                        true,
                                        context );
    }
    return result;
  }

  private DirectoryCreateValidator( String title ) {
    super();
    if( title == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.title = title;
  }

  public boolean validate( File file, boolean dirPathAllowed, Context context ) {
    if( file == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( context == null ) {
      throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
    }
    boolean result = false;
    // Made absolute so that getParentFile is not null for a bare name like "out.txt".
    File absoluteFile = file.getAbsoluteFile();
    // An existing directory is rejected with a message.
    if( absoluteFile.isDirectory() ) {
      ConflictChecker.showWithParent( title,
                                      DialogStrings.getDirectorySpecifiedText(),
                                      DialogStrings.getDirectorySpecifiedInfo(),
                                      false,
                                      context );
    } else {
      File parentFile = absoluteFile.getParentFile();
      // A missing parent is created only after the user agrees. The result is true only if
      // creation succeeds; a failure is shown and gives false.
      if( !parentFile.exists() ) {
        result = ConflictChecker.confirm( title,
                                          DialogStrings.getCreateDirectoryMessage( parentFile ),
                                          DialogStrings.getCreateDirectoryInfo(),
                                          DialogStrings.getCreateButtonText(),
                                          false,
                                          context );
        if( result ) {
          try {
            FileUtils.ensureDirectory( parentFile );
          } catch( IOException e ) {
            ConflictChecker.showWithParent( title,
                                            DialogStrings.getCouldNotCreateDirectoryMessage( parentFile ),
                                            DialogStrings.getCouldNotCreateDirectoryInfo(),
                                            false,
                                            context );
            result = false;
          }
        }
      } else {
        // With the flag false the path is accepted outright; otherwise an existing file needs an
        // overwrite confirmation.
        result = !dirPathAllowed || confirmOverwrite( absoluteFile, title, context );
      }
    }
    return result;
  }

}

package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.widgets.Display;

/**
 * Writes a timestamped error log to a temporary file in a given directory and packs it into
 * "bug-<timestamp>.zip" archives for bug reports. Writing methods are synchronized on the
 * instance.
 */
public final class ErrorLog {

  /**
   * Pattern "yyyyMMddHHmmss" names the archives and parses them back when pruning, so changing it
   * makes older archives unparseable and they are then kept forever.
   */
  private static final DateFormat timestampFormat
    = DateFormats.configure(new SimpleDateFormat( "yyyyMMddHHmmss" ));

  private final File logFile;
  private final Display display;
  PrintWriter writer;

  /**
   * Clears leftover temp logs and old bug archives from the directory, then opens a fresh log
   * file. A null display is rejected.
   */
  public static ErrorLog open( File directory, Display display ) throws IOException {
    if( display == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    for( File file : ( List<File> )FileUtils.listChildFiles( directory ) ) {
      // Any "~current-log." file found here was left by an earlier run, since this run's file is
      // only created below.
      if( file.getName().startsWith( "~current-log." ) ) {
        file.delete();
      } else if( file.getName().startsWith( "bug-" ) && file.getName().endsWith( ".zip" ) ) {
        // Strips the "bug-" prefix and ".zip" suffix, e.g. "bug-20240102030405.zip" gives
        // "20240102030405".
        String dateTime = file.getName().substring( "bug-".length() );
        dateTime = dateTime.substring( 0, dateTime.length() - ".zip".length() );
        try {
          Date date = timestampFormat.parse( dateTime );
          // bug archives older than ten days are removed
          if( date.getTime() < System.currentTimeMillis() - 10 * 24 * 60 * 60 * 1000L ) {
            // A name that fails to parse is skipped and the file is kept.
            file.delete();
          }
        } catch( ParseException e ) {
        }
      }
    }
    // The millisecond suffix keeps the name apart from files of other runs.
    File logFile = new File( directory, "~current-log." + System.currentTimeMillis() + ".tmp" );
    return new ErrorLog( logFile, display );
  }

  /**
   * The hook closes the writer and deletes the temp log at JVM exit, so only the zipped archives
   * outlive the process.
   */
  private ErrorLog( File logFile, Display display ) throws IOException {
    this.logFile = logFile;
    writer = new PrintWriter( new FileWriter( logFile ) );
    this.display = display;
    Runtime.getRuntime().addShutdownHook( new LogCleanupHook( this, logFile ) );
  }

  /**
   * Writes the line, then one line per entry of the system property list, then a blank line.
   * Unlike the other log methods it neither adds the timestamp prefix nor flushes.
   */
  public synchronized void logWithContext( String line ) {
    writer.println( line );
    for( String key : ( List<String> )ClassPathReporter.systemProperties() ) {
      writer.println( key );
    }
    writer.println();
  }

  /**
   * Flushes after each line so the file is complete when archived or when the process ends
   * abruptly.
   */
  public synchronized void logLine( String line ) {
    writer.println( formatLine( line ) );
    writer.flush();
  }

  public synchronized void logThrowable( Throwable throwable ) {
    writer.println( formatLine( throwable.getMessage() ) );
    throwable.printStackTrace( writer );
    writer.flush();
  }

  /**
   * Zips the current log into a new timestamped archive and reopens the log in append mode, so
   * later lines follow the archived ones. Returns the zip path even when the copy failed.
   */
  public File archiveLog( String contactName, Context context ) {
    File zipFile = new File( logFile.getParentFile(), "bug-" + timestampFormat.format( new Date() ) + ".zip" );
    try {
      // The writer is closed first so buffered text reaches the file before it is read.
      synchronized( ErrorLog.this ) {
        if( writer != null ) {
          writer.close();
        }
        try {
          ZipOutputStream out = new ZipOutputStream( new FileOutputStream( zipFile ) );
          try {
            out.putNextEntry( new ZipEntry( "bug.txt" ) );
            InputStream in = new FileInputStream( logFile );
            try {
              FileUtils.copy( in, out );
            } finally {
              in.close();
            }
          } finally {
            out.close();
          }
        } finally {
          // Runs even if zipping fails, so logging keeps working afterwards.
          writer = new PrintWriter( new FileWriter( logFile, true ) );
        }
      }
    } catch( IOException e ) {
      e.printStackTrace();
      StringBuilder message = new StringBuilder();
      message.append( "Could not copy file\n" );
      message.append( logFile );
      message.append( "\n to \n" );
      message.append( zipFile );
      message.append( ".\n\n" );
      message.append( "This file contains important information on an internal error.\n" );
      message.append( "Please report this problem to" );
      message.append( " " );
      message.append( contactName );
      message.append( " and send the file\n" );
      message.append( logFile );
      message.append( "\nattached." );
      // On failure the user is told to send the raw log file instead.
      ConflictChecker.showError( "Internal Error", message.toString(), null, false, context );
    }
    return zipFile;
  }

  /**
   * Archives the log right away and opens the bug dialog without a send-mail button, since
   * recipient, subject and body are null. On the display thread it returns once the dialog is
   * closed, so a caller that exits afterwards has shown it.
   */
  public void queueBugReport( final String title,
                              final String summary,
                              final String description,
                              final String notes,
                              String contactName,
                              final Context context )
  {
    final File file = archiveLog( contactName, context );
    Fonts.runInSwtThread( new BugDialogJob( this, title, summary, description, file, notes, context ) );
  }

  public void showBugDialog( final String title,
                             final String summary,
                             final String description,
                             final String notes,
                             String contactName,
                             final String subject,
                             final String body,
                             final Context context )
  {
    // The dialog is built on the UI thread through asyncExec; archiving happens on the calling
    // thread first.
    final File file = archiveLog( contactName, context );
    display.asyncExec( new BugDialogTask( this,
                                          title,
                                          summary,
                                          description,
                                          file,
                                          notes,
                                          contactName,
                                          subject,
                                          body,
                                          context ) );
  }

  /**
   * Prefix is uptime in ms padded to 8 characters, then the thread, e.g. "    1234
   * Thread[main,5,main] msg".
   */
  private String formatLine( String line ) {
    long uptimeMillis = LogManager.uptimeMillis();
    StringBuilder lineBuilder = new StringBuilder();
    lineBuilder.append( StringUtil.padAt( String.valueOf( uptimeMillis ), 0, 8, ' ' ) );
    lineBuilder.append( " " );
    lineBuilder.append( Thread.currentThread() );
    lineBuilder.append( " " );
    lineBuilder.append( line );
    return lineBuilder.toString();
  }

}

package norterex;

import java.io.File;

/**
 * Runnable posted to the UI thread that opens a bug dialog with mail details. The body is a
 * MessageFormat pattern that BugDialog fills with the archive path.
 */
class BugDialogTask implements Runnable {

  final String title;
  final String summary;
  final String details;
  final File file;
  final String notes;
  final String recipient;
  final String subject;
  final String bodyFormat;
  final Context parent;
  final ErrorLog owner;

  BugDialogTask( ErrorLog owner,
                 String title,
                 String summary,
                 String details,
                 File file,
                 String notes,
                 String recipient,
                 String subject,
                 String bodyFormat,
                 Context context )
  {
    this.owner = owner;
    this.title = title;
    this.summary = summary;
    this.details = details;
    this.file = file;
    this.notes = notes;
    this.recipient = recipient;
    this.subject = subject;
    this.bodyFormat = bodyFormat;
    this.parent = context;
  }

  /**
   * Must run on the display thread, since it creates and opens a dialog.
   */
  public void run() {
    BugDialog dialog
      = new BugDialog( title, summary, details, file, notes, recipient, subject, bodyFormat, parent );
    dialog.open();
  }
}

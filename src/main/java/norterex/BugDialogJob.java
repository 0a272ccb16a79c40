package norterex;

import java.io.File;

/**
 * Runnable handed to Fonts.runInSwtThread that opens a bug dialog without mail details, so the
 * dialog offers only copying the archive path and closing.
 */
class BugDialogJob implements Runnable {

  final String title;
  final String summary;
  final String details;
  final File file;
  final String notes;
  final Context parent;
  final ErrorLog owner;

  BugDialogJob( ErrorLog owner,
                String title,
                String summary,
                String details,
                File file,
                String notes,
                Context context )
  {
    this.owner = owner;
    this.title = title;
    this.summary = summary;
    this.details = details;
    this.file = file;
    this.notes = notes;
    this.parent = context;
  }

  /**
   * Recipient, subject and body are null, so createSendAction yields no send action.
   */
  public void run() {
    BugDialog dialog = new BugDialog( title,
                                      summary,
                                      details,
                                      file,
                                      notes,
                                      null,
                                      null,
                                      null,
                                      parent );
    dialog.open();
  }
}

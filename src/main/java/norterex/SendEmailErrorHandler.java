package norterex;

import java.io.File;
import java.io.IOException;

/**
 * File revealer that only logs failures to the bug dialog's log sink, so a failed reveal shows no
 * further error to the user.
 */
class SendEmailErrorHandler extends FileRevealer {

  final SendEmailAction action;

  SendEmailErrorHandler( SendEmailAction action, ProcessListener targetListener ) {
    super( targetListener );
    this.action = action;
  }

  @Override
  protected void onFailure( IOException exception, File workDir ) {
    BugDialog.LOG.error( exception );
  }
}

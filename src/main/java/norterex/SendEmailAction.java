package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Mailto action filled from the dialog's recipient, subject, body and archive attachment.
 */
class SendEmailAction extends MailtoAction {

  final ProcessListener sender;
  final BugDialog dialog;

  SendEmailAction( BugDialog dialog, ProcessListener errorHandler, ProcessListener sender ) {
    super( errorHandler );
    this.dialog = dialog;
    this.sender = sender;
  }

  @Override
  @Nullable
  protected String getRecipient() {
    return dialog.recipient;
  }

  @Override
  @Nullable
  protected String getSubject() {
    return dialog.subject;
  }

  @Override
  @Nullable
  protected String getBody() {
    return dialog.body;
  }

  @Override
  @Nullable
  protected File getAttachment() {
    return dialog.file;
  }

  /**
   * After starting the mail client it also reveals the archive file, when revealing is supported,
   * so the user can attach it by hand if needed.
   */
  @Override
  protected void execute() {
    super.execute();
    SendEmailErrorHandler showFileHandler = new SendEmailErrorHandler( this, sender );
    if( showFileHandler.isAvailable() ) {
      showFileHandler.reveal( dialog.file );
    }
  }
}

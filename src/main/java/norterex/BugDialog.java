package norterex;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.Nullable;

/**
 * Error dialog showing a summary, details, notes and the archive path with a copy button. It adds
 * a send-mail button only when recipient, subject and body are all set.
 */
final class BugDialog extends ContentAndButtonsDialog {

  static final LogSink LOG = LogManager.getLogSink( "q.bugDialog" );

  final String recipient;
  final String subject;
  final String body;
  final File file;

  private final String summary;
  @Nullable private final String details;
  private final String notes;
  private final String displayPath;

  public BugDialog( String title,
                    String summary,
                    String details,
                    File file,
                    String notes,
                    String recipient,
                    String subject,
                    String body,
                    Context parent )
  {
    // The parent is checked only after the super call, since Java requires super first.
    super( SWT.DIALOG_TRIM | SWT.RESIZE, parent );
    if( parent == null ) {
      throw new IllegalArgumentException( "Argument 8 for @NotNull parameter must not be null" );
    }
    this.summary = summary;
    this.details = details;
    this.notes = notes;
    this.file = file;
    this.recipient = recipient;
    this.subject = subject;
    setTitle( title );
    displayPath = shortenPath( file.getAbsolutePath() );
    // The shortened path fills placeholder {0} of the body pattern, e.g. "See {0}" with
    // "~/bug-x.zip". A null body stays null and disables sending.
    this.body = body != null ? MessageFormat.format( body, displayPath ) : null;
  }

  @Override
  protected void createButtons( ButtonPanel buttonPanel ) {
    if( buttonPanel == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    UiAction sendEmailAction = createSendAction();
    // The send button exists only if the action was created and is enabled. It then becomes the
    // default button, otherwise Close does.
    Button sendEmailButton = sendEmailAction != null && sendEmailAction.isEnabled()
                             ? buttonPanel.addAction( sendEmailAction, ButtonKind.FIRST )
                             : null;
    Button closeButton
      = buttonPanel.addAction( new ButtonAction( this, DialogStrings.getCloseText(), -1 ), ButtonKind.THIRD );
    setDefaultButton( sendEmailButton != null ? sendEmailButton : closeButton );
  }

  @Override
  protected Control createContents( Composite parent ) {
    if( parent == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    Composite panel = WidgetFactory.createComposite( parent );
    Control summaryLabel = Labels.createLabel( summary, Fonts.getFontSet().getNormal(), panel );
    Control detailsLabel
      = Labels.createWrappedLabel( details, Fonts.getFontSet().getWrapped(), 400, panel );
    Control notesLabel
      = Labels.createWrappedLabel( notes, Fonts.getFontSet().getWrapped(), 400, panel );
    Button copyButton
      = ButtonFactory.createButton( new CopyPathAction( this, "Copy", panel ), panel );
    MnemonicAssigner.createGroup().addButton( copyButton );
    Text pathLabel = new Text( panel, SWT.BORDER | SWT.READ_ONLY );
    pathLabel.setText( displayPath );
    // The first row sets up columns and the second row adds spacers separated by gaps. The
    // controls below are then placed by column and row indices into that grid.
    GridHelper gridHelper = new GridHelper( panel );
    gridHelper.leftColumnAlt();
    gridHelper.leftSpacingWide();
    gridHelper.leftColumnAlt();
    gridHelper.leftSpacingWide();
    gridHelper.leftColumnAlt();
    gridHelper.leftColumn();
    gridHelper.leftSpacingColumn();
    gridHelper.leftColumn();
    gridHelper.leftSpacingColumn();
    gridHelper.leftColumn();
    gridHelper.leftSpacingColumn();
    gridHelper.leftColumn();
    gridHelper.placeControl( WidgetFactory.createImageLabel( DialogIcons.getErrorIcon(), panel ),
                    0,
                    0,
                    7,
                    1,
                    true,
                    true,
                    false,
                    true );
    gridHelper.placeControl( summaryLabel, 0, 2, 1, 3 );
    gridHelper.placeControl( detailsLabel, 2, 2, 1, 3 );
    // The path field and the copy button share column 4, in rows 2 and 4.
    gridHelper.placeControl( pathLabel, 4, 2, 1, 1, false, true, false, true );
    gridHelper.placeControl( copyButton, 4, 4 );
    gridHelper.placeControl( notesLabel, 6, 2, 1, 3 );
    return panel;
  }

  private UiAction createSendAction() {
    UiAction action = null;
    // Any missing mail part means no send action at all.
    if( recipient != null && subject != null && body != null ) {
      action = new SendEmailAction( this, ProcessListeners.NONE, ProcessListeners.NONE );
      action.setText( "Send E-Mail" );
    }
    return action;
  }

  private static String shortenPath( String path ) {
    PathAliasMap homeAlias = PathAliasMap.createWithHomeAlias();
    return homeAlias.expand( path );
  }

}

package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * The details of a command dialog: the command line that ran and the output it printed, both
 * read-only so they can be selected and copied.
 */
public final class CommandPanel {
  private final String output;
  private final String command;
  private final String helpId;
  private final Context context;

  /**
   * HgCommandDialog swaps command and output once when it creates the dialog and once more here,
   * so the command line arrives first.
   */
  public CommandPanel(@NotNull String command, @NotNull String output, @NotNull String helpId, @NotNull Context context) {
    this.command = command;
    this.output = output;
    this.helpId = helpId;
    this.context = context;
  }

  public String getHelpId() {
    return this.helpId;
  }

  public Context getContext() {
    return this.context;
  }

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Composite composite = WidgetFactory.createComposite(parent);
    composite.setLayout(new GridLayout(1, false));
    WidgetFactory.createTextLabel("Command:", composite);
    Text commandText = WidgetFactory.createText(composite, SWT.READ_ONLY | SWT.BORDER);
    commandText.setText(this.command);
    // The command line fills the dialog's width but keeps the height of one line.
    commandText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    WidgetFactory.createTextLabel("Output:", composite);
    // MULTI with both scroll bars keeps long output lines unwrapped and scrollable.
    Text outputText = WidgetFactory.createText(composite, SWT.READ_ONLY | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    outputText.setText(this.output);
    // The output takes the extra space in both directions as the dialog grows.
    GridData outputData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // The hints give the output area an initial size of 500 by 200 pixels.
    outputData.heightHint = 200;
    outputData.widthHint = 500;
    outputText.setLayoutData(outputData);
    return composite;
  }
}

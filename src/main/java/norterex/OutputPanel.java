package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * The Output tool window of a log window: a read-only text with the output of the commands that
 * the window ran. Its text and menu are kept until the control exists.
 */
final class OutputPanel {
  private StyledText text;
  private Menu menu;
  private final StringBuilder pending = new StringBuilder();

  /**
   * The dock item of the panel; its control is built when the item is shown.
   */
  @NotNull
  public FocusablePanel create(@NotNull String id, @NotNull FocusManager focusManager) {
    return new FocusablePanel(id, MenuStrings.getOutput(), focusManager) {
      @Override
      protected Control createControl(Composite parent) {
        BorderFrame frame = BorderFrame.createChecked(parent);
        text = new StyledText(frame.getComposite(), SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setText(pending.toString());
        pending.setLength(0);
        if (menu != null) {
          text.setMenu(menu);
        }
        return frame.applyPadding();
      }

      @Override
      protected Set focusControls() {
        return Collections.singleton(text);
      }
    };
  }

  /**
   * Adds output at the end and shows it.
   */
  public void append(@NotNull String output) {
    if (text == null || text.isDisposed()) {
      pending.append(output);
      return;
    }
    text.append(output);
    text.setTopIndex(text.getLineCount() - 1);
  }

  /**
   * Clears the output.
   */
  public void reset() {
    pending.setLength(0);
    if (text != null && !text.isDisposed()) {
      text.setText("");
    }
  }

  public void setMenu(Menu menu) {
    this.menu = menu;
    if (text != null && !text.isDisposed()) {
      text.setMenu(menu);
    }
  }
}

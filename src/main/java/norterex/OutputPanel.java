package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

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
  /** The panel of the project that each window (by its context) shows. */
  private static final Map<Context, OutputPanel> PANELS = Collections.synchronizedMap(new WeakHashMap<Context, OutputPanel>());
  /** The panel of the work that the thread runs. */
  private static final ThreadLocal<OutputPanel> CURRENT = new ThreadLocal<OutputPanel>();
  /**
   * Null until createControl runs. Callers also check isDisposed, since the control goes away with
   * its window while the panel lives on.
   */
  private StyledText text;
  private Menu menu;
  /**
   * Output that came while there was no live control; it becomes the control's first text.
   */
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
        // Emptied once copied, so a rebuilt control does not show the same output twice.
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
    // Scrolls so the last line is visible after each append.
    text.setTopIndex(text.getLineCount() - 1);
  }

  /**
   * Makes this the panel of the work run for the window's context.
   */
  void showFor(@NotNull Context context) {
    PANELS.put(context, this);
  }

  /**
   * The panel of the work run for the context, null where its window shows none.
   */
  static OutputPanel of(@NotNull Context context) {
    return PANELS.get(context);
  }

  /**
   * Runs the work on this thread with the commands it runs written into the panel; a null panel
   * keeps the thread's panel.
   */
  static void runIn(OutputPanel panel, @NotNull Runnable work) {
    final OutputPanel previous = CURRENT.get();
    // A null panel keeps the outer panel, so nested work still writes where the outer work does.
    CURRENT.set(panel != null ? panel : previous);
    try {
      work.run();
    } finally {
      // Restored in finally, so nested runs unwind to the outer panel even when the work throws.
      CURRENT.set(previous);
    }
  }

  /**
   * Writes a command that the thread's work ran, with its output and errors, into the work's panel.
   */
  static void command(@NotNull String commandLine, @NotNull String output, @NotNull String error) {
    final OutputPanel panel = CURRENT.get();
    if (panel == null) {
      return;
    }
    final StringBuilder lines = new StringBuilder("> ").append(commandLine).append('\n');
    for (String part : new String[] {output, error}) {
      // Blank output or errors are left out. Each kept part ends in a newline, so the next "> "
      // line starts on its own line.
      if (part.trim().length() > 0) {
        lines.append(part.endsWith("\n") ? part : part + "\n");
      }
    }
    // The text is built here, but the widget is only touched later through Fonts.runLater, since
    // SWT widgets belong to their display's thread.
    Fonts.runLater(() -> panel.append(lines.toString()));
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

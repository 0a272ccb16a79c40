package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public final class WidgetFactory {
  /**
   * Read once at class load, so changing the property later has no effect on composites made
   * afterwards.
   */
  private static final boolean paintOutline = SystemProperties.getBooleanProperty("debug.panel.paintOutline", false);

  @NotNull
  public static Button createButton(boolean toggle, @NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    Button button = new Button(parent, toggle ? SWT.TOGGLE : SWT.PUSH);
    // Mac buttons get an extra 6 by 4 inset from LayoutUtils; other platforms keep the default.
    if (Platform.isMac()) {
      LayoutUtils.setInset(button, new Point(6, 4));
    }
    if (button == null) throw new IllegalStateException("@NotNull method must not return null");
    return button;
  }

  /**
   * A push button with the text; on the Mac it gets the same inset as the other buttons.
   */
  @NotNull
  public static Button createPushButton(String text, @NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    Button button = createButton(false, parent);
    button.setText(text != null ? text : "");
    return button;
  }

  @NotNull
  public static Button createCheckBox(@NotNull String text, @NotNull Composite parent) {
    if (text == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (parent == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    Button button = new Button(parent, SWT.CHECK);
    button.setText(text);
    if (button == null) throw new IllegalStateException("@NotNull method must not return null");
    return button;
  }

  @NotNull
  public static Combo createCombo(@NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    Combo combo = new Combo(parent, SWT.BORDER);
    // Adds MOD1+A select-all, which a Combo does not get from the listener that Text fields use.
    combo.addKeyListener(new ComboSelectAllListener(combo));
    if (combo == null) throw new IllegalStateException("@NotNull method must not return null");
    return combo;
  }

  @NotNull
  public static Label createLabel(@NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    Label label = new Label(parent, SWT.NONE);
    if (label == null) throw new IllegalStateException("@NotNull method must not return null");
    return label;
  }

  @NotNull
  public static Label createImageLabel(@NotNull Image image, @NotNull Composite parent) {
    if (image == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (parent == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    Label label = new Label(parent, SWT.NONE);
    label.setImage(image);
    if (label == null) throw new IllegalStateException("@NotNull method must not return null");
    return label;
  }

  @NotNull
  public static Label createTextLabel(@NotNull String content, @NotNull Composite parent) {
    if (content == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (parent == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    Label label = createStyledLabel(content, SWT.LEFT, parent);
    if (label == null) throw new IllegalStateException("@NotNull method must not return null");
    return label;
  }

  @NotNull
  public static Label createStyledLabel(@NotNull String content, int style, @NotNull Composite parent) {
    if (content == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (parent == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    Label label = new Label(parent, style);
    label.setText(content);
    if (label == null) throw new IllegalStateException("@NotNull method must not return null");
    return label;
  }

  @NotNull
  public static Composite createComposite(@NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // NO_RADIO_GROUP stops SWT from treating radio buttons in this composite as one group;
    // RadioGroup does the grouping instead.
    Composite composite = new Composite(parent, SWT.NO_RADIO_GROUP);
    // Debug aid: draws a red border so composite bounds can be seen.
    if (paintOutline) {
      composite.addPaintListener(new OutlinePaintListener(composite));
    }
    if (composite == null) throw new IllegalStateException("@NotNull method must not return null");
    return composite;
  }

  @NotNull
  public static ProgressBar createProgressBar(int min, int max, @NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    ProgressBar progressBar = new ProgressBar(parent, SWT.SMOOTH);
    progressBar.setMinimum(min);
    progressBar.setMaximum(max);
    if (progressBar == null) throw new IllegalStateException("@NotNull method must not return null");
    return progressBar;
  }

  @NotNull
  public static Button createRadioButton(@NotNull String name, @NotNull RadioGroup group, @NotNull Composite parent) {
    if (name == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (group == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (parent == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    Button button = new Button(parent, SWT.RADIO);
    button.setText(name);
    // Registering with the group must happen here, because the parent composite does not group
    // radio buttons.
    group.addButton(button);
    if (button == null) throw new IllegalStateException("@NotNull method must not return null");
    return button;
  }

  @NotNull
  public static SashComposite createContentPanel(@NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    SashComposite panel = new SashComposite(parent, SWT.VERTICAL | SWT.SMOOTH);
    if (panel == null) throw new IllegalStateException("@NotNull method must not return null");
    return panel;
  }

  @NotNull
  public static TabFolder createTabFolder(@NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    TabFolder folder = new TabFolder(parent, SWT.TOP);
    if (folder == null) throw new IllegalStateException("@NotNull method must not return null");
    return folder;
  }

  @NotNull
  public static Composite addTab(@NotNull TabFolder folder, String text) {
    if (folder == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    // Goes through createComposite so tab pages also get the debug outline.
    Composite composite = createComposite(folder);

    FillLayout fillLayout = new FillLayout();
    fillLayout.marginWidth = 6;
    fillLayout.marginHeight = 6;
    composite.setLayout(fillLayout);

    // The tab item is made after its page so setControl can attach the finished composite.
    TabItem tab = new TabItem(folder, SWT.NONE);
    tab.setText(text);
    tab.setControl(composite);

    if (composite == null) throw new IllegalStateException("@NotNull method must not return null");
    return composite;
  }

  public static void setupKeyBindings(@NotNull StyledText styledText) {
    if (styledText == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // MOD1 is Command on macOS and Ctrl elsewhere, so select-all follows platform convention.
    styledText.setKeyBinding((int)'A'|SWT.MOD1, ST.SELECT_ALL);
    // Binds the action's own constant as the key code, so whatever key SWT assigns to that value
    // keeps deleting a word.
    styledText.setKeyBinding(ST.DELETE_WORD_PREVIOUS, ST.DELETE_WORD_PREVIOUS);
    styledText.setKeyBinding(ST.DELETE_WORD_NEXT, ST.DELETE_WORD_NEXT);
    // Everything below applies to macOS only; on other platforms Ctrl+letter keeps its default
    // meaning.
    if (!Platform.isMac()) return;

    // Emacs-style Control key navigation and deletion on macOS
    bindKeyPair('A', ST.LINE_START, ST.SELECT_LINE_START, styledText);
    bindKeyPair('B', ST.COLUMN_PREVIOUS, ST.SELECT_COLUMN_PREVIOUS, styledText);
    bindKeyPair('E', ST.LINE_END, ST.SELECT_LINE_END, styledText);
    bindKeyPair('F', ST.COLUMN_NEXT, ST.SELECT_COLUMN_NEXT, styledText);

    // Ctrl+N and Ctrl+P move the caret down and up a line, with Shift extending the selection.
    bindKeyPair('N', ST.LINE_DOWN, ST.SELECT_LINE_DOWN, styledText);
    bindKeyPair('P', ST.LINE_UP, ST.SELECT_LINE_UP, styledText);

    // Ctrl+D deletes forward, Ctrl+H deletes backward and Ctrl+W deletes the previous word.
    styledText.setKeyBinding('D' | SWT.CONTROL, ST.DELETE_NEXT);
    styledText.setKeyBinding('H' | SWT.CONTROL, ST.DELETE_PREVIOUS);
    styledText.setKeyBinding('W' | SWT.CONTROL, ST.DELETE_WORD_PREVIOUS);
  }

  /**
   * Binds Ctrl+letter to the move and Ctrl+Shift+letter to the matching selecting move.
   */
  private static void bindKeyPair(char letter, int nonShifted, int shifted, StyledText styledText) {
    styledText.setKeyBinding(letter | SWT.CONTROL, nonShifted);
    styledText.setKeyBinding(letter | SWT.SHIFT | SWT.CONTROL, shifted);
  }

  @NotNull
  public static Text createTextArea(boolean wrap, boolean border, @NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    // Scroll bars are always on; wrap and border only add flags.
    int flags = SWT.H_SCROLL | SWT.V_SCROLL;
    if (wrap) {
      flags |= SWT.WRAP;
    }
    if (border) {
      flags |= SWT.BORDER;
    }
    Text text = createTraversableText(parent, flags);
    if (text == null) throw new IllegalStateException("@NotNull method must not return null");
    return text;
  }

  @NotNull
  public static Text createTraversableText(@NotNull Composite parent, int flags) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // MULTI is forced, so callers pass only extra style bits.
    Text text = createKeyedText(parent, SWT.MULTI | flags);
    // Lets Tab and Ctrl+Return move focus out of a multi-line field instead of being typed into
    // it.
    text.addTraverseListener(new TraverseAllowListener());
    if (text == null) throw new IllegalStateException("@NotNull method must not return null");
    return text;
  }

  @NotNull
  public static Text createEditableText(@NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    Text text = createText(parent, SWT.BORDER);
    if (text == null) throw new IllegalStateException("@NotNull method must not return null");
    return text;
  }

  @NotNull
  public static Text createText(@NotNull Composite parent, int style) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // SINGLE is forced; the style bits from the caller are ORed in.
    Text text = createKeyedText(parent, SWT.SINGLE | style);
    if (text == null) throw new IllegalStateException("@NotNull method must not return null");
    return text;
  }

  @NotNull
  public static Text createBorderedText(boolean alignRight, @NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    int style = alignRight ? SWT.RIGHT : SWT.LEFT;
    Text text = createKeyedText(parent, SWT.BORDER | SWT.SINGLE | style);
    if (text == null) throw new IllegalStateException("@NotNull method must not return null");
    return text;
  }

  public static ToolBar createToolBar(@NotNull Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
    if (bar == null) throw new IllegalStateException("@NotNull method must not return null");
    return bar;
  }

  @NotNull
  public static ToolBar obtainToolBar(@NotNull Shell shell) {
    if (shell == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    ToolBar bar = shell.getToolBar();
    if (bar != null) {
      if (bar != null) return bar;
    }
    else {
      int style = SWT.FLAT;
      // The property adds SWT.RIGHT so tool item text sits beside the image rather than below it.
      if (SystemProperties.getBooleanProperty("ui.toolbar.textRightBesideImage", false)) {
        style |= SWT.RIGHT;
      }
      bar = new ToolBar(shell, style);
      if (bar != null) return bar;
    }
    throw new IllegalStateException("@NotNull method must not return null");
  }

  @NotNull
  private static Text createKeyedText(@NotNull Composite parent, int style) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    Text text = new Text(parent, style);
    text.addKeyListener(new TextSelectAllListener(text));
    return text;
  }
}

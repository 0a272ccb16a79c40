package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lets the user choose between ignoring the selected files by name and ignoring them by one shared
 * file-name pattern.
 */
final class IgnoreDialog extends ManagedAction implements ControlChangeListener, PageContent {
  private final Collection selectedFiles;
  private RadioButtonField fileOnlyCheckbox;
  private RadioButtonField patternCheckbox;
  private TextEntryField patternText;
  private IgnorePattern pattern;


  public IgnoreDialog(Collection/*< ProjectLocation >*/ selectedFiles, Context parent) {
    super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, "Mark untracked files to be ignored", "Choose whether to ignore only the selected file"
        + (selectedFiles.size() > 1 ? "s" : "")	+ " or all files matching the specified pattern.", parent);
    if (parent == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.selectedFiles = selectedFiles;
    bindWidgets(CommonTexts.getButtonRegistry());
    getPrimaryAction().setText("Ignore");
  }

  public void onChanged(BaseControl widget) {
    if (widget == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    syncPatternEnabled();
  }

  @Override
  protected Control createContent(Composite context) {
    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    Composite pnlCenter = WidgetFactory.createComposite(context);

    RadioGroup modeGroup = new RadioGroup();
    this.fileOnlyCheckbox = new RadioButtonField(IgnoreMessages.getIgnoreExplicitText(), modeGroup, pnlCenter); 
    this.patternCheckbox = new RadioButtonField(IgnoreMessages.getIgnorePatternText(), modeGroup, pnlCenter);
    this.patternText = TextEntryField.createReadOnly(null, pnlCenter);
    this.patternText.setWidth(10);

    // Pattern mode is chosen first so the radio group has a selection; it falls back to explicit
    // mode when no common extension exists.
    this.patternCheckbox.commit();
    String suggestedPattern = buildPattern(this.selectedFiles);
    if (suggestedPattern != null) {
      this.patternCheckbox.commit();
      this.patternText.setText(suggestedPattern);
    } else {
      this.fileOnlyCheckbox.commit();
    }
    syncPatternEnabled();
    
    // Registered again after the widgets exist, because the constructor call ran while the fields
    // were still null.
    bindWidgets(getRegistrar());

    this.fileOnlyCheckbox.addListener(this);
    this.patternCheckbox.addListener(this);
    MnemonicAssigner mner = MnemonicAssigner.create();
    this.fileOnlyCheckbox.applyTo(mner);
    this.patternCheckbox.applyTo(mner);
    mner.apply();

    Composite hint = WidgetFactory.createComposite(pnlCenter);
    GridHelper.layoutControl(Labels.createWrappedLabel("Use ? to match a single or * to match "
        + "multiple arbitrary characters. The pattern will be saved in the .gitignore "
        + "file of the same directory.", Fonts.getInstance().getHintFont(), 400, hint));

    GridHelper helper = new GridHelper(pnlCenter);
    helper.leftColumnAlt();
    helper.leftSpacingWide();
    helper.stretchColumnAlt();
    helper.leftColumn();
    helper.leftSpacingColumn();
    helper.leftColumn();
    helper.leftSpacingColumn();
    helper.leftColumn();

    helper.placeControl(this.fileOnlyCheckbox.getControl(), 0, 0, 1, 3, true, true, true, false);
    helper.placeControl(this.patternCheckbox.getControl(), 2, 0);
    helper.placeControl(this.patternText.getControl(), 2, 2);
    helper.placeControl(hint, 4, 0, 1, 3);

    if (pnlCenter == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return pnlCenter;
  }

  /**
   * Leaves pattern null in explicit mode; in pattern mode it allows only an unanchored,
   * non-negated name pattern matching every selected name.
   */
  public void validate(BaseControl control) throws ActionAbortException {
    if (control == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    if (!this.patternCheckbox.isSelected()) {
      this.pattern = null;
      return;
    }
    String patternString = this.patternText.getText();
    // Only a null text is rejected here; a blank text is left to parse, which may return null.
    if (patternString == null) {
      throw new ActionAbortException("Enter a pattern for the file(s) to be ignored. "
          + "Use * to match multiple or ? for a single arbitrary character.");
    }
    try {
      pattern = IgnorePattern.parse(patternString);
    } catch (OperationException e) {
      throw new ActionAbortException(patternString + " is no valid pattern.");
    }
    if (pattern == null) {
      throw new ActionAbortException("Enter a pattern for the file(s) to be ignored.\n"
          + "Use * to match multiple or ? for a single arbitrary character.");
    }
    // Anchored or path patterns fall to the else branch below, and so do negated anchored ones,
    // with the path-segment message.
    if (pattern.isNamePattern() && !pattern.isAnchored()) {
      if (pattern.isNegated()) {
        throw new ActionAbortException("The pattern must not contain '!'.\n"
            + "Only basic patterns are allowed.");
      } else {
        // reduce to a basic pattern
        pattern = IgnorePattern.create(pattern.getText(), false, false, false);
        // check that it matches all selected files
        boolean match = true;
        Iterator i = selectedFiles.iterator();
        // Stops at the first name that doesn't match and reports it.
        while (i.hasNext() && match) {
          ProjectLocation file = (ProjectLocation) i.next();
          String name = file.getName();
          match &= pattern.matches(Collections.singletonList(name), false);
          if (!match) {
            throw new ActionAbortException("The pattern must match all selected file names. "
                + "For instance, '" + name + "' is not matched.");
          }
        }
      }
    } else {
      throw new ActionAbortException("The pattern must not contain path segments.\n"
          + "Only basic patterns (containing no slash) are allowed.");
    }
  }

  @Override
  protected void setInitialFocus() {
    // In pattern mode the suggested text is preselected so typing replaces it.
    if (patternText.isEditable()) patternText.selectAll();
    else super.setInitialFocus();
  }

  @Override
  protected boolean isResizable() {
    return true;
  }

  public IgnorePattern getPattern() {
    return pattern;
  }

  private void bindWidgets(ButtonRegistry reg) {
    reg.register(fileOnlyCheckbox, this);
    reg.register(patternCheckbox, this);
    reg.register(patternText, this);
  }

  private void syncPatternEnabled() {
    patternText.setEditable(patternCheckbox.isSelected());
  }

  /**
   * Suggests "*" plus each dotted suffix of the first name, keeping only those that match every
   * other name. For example, "a.tar.gz" gives "*.tar.gz" and "*.gz"; adding "b.gz" leaves "*.gz".
   */
  private static String buildPattern(Collection/*< ProjectLocation >*/ selectedFiles) {
    List matchers = new ArrayList/*< StringMatcher >*/();
    boolean first = true;
    Iterator i = selectedFiles.iterator();
    while (i.hasNext()) {
      ProjectLocation file = (ProjectLocation) i.next();
      String name = file.getPath().getFileName();
      if (first) {
        // use some name patterns
        int dot = name.indexOf('.');
        while (dot >= 0) {
          // match by extension
          String pattern = '*' + name.substring(dot);
          matchers.add(new GlobMatcher(pattern));
          dot = name.indexOf('.', dot + 1);
        }
        first = false;
      } else {
        // just keep matchers that match this name
        Iterator m = matchers.iterator();
        while (m.hasNext()) {
          StringMatcher matcher = (StringMatcher) m.next();
          if (!matcher.matches(name)) m.remove();
        }
      }
    }
    // Returns null when no name has a dot or no suffix is shared; otherwise the longest remaining
    // suffix, which comes first.
    if (matchers.isEmpty()) return null;
    else return ((StringMatcher) matchers.get(0)).toString();
  }
}

package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A status panel with separate title, subtitle and hint labels, each framed in its own bordered
 * composite.
 */
public final class TitledStatusPanel extends StatusPanelBase {
  private Label titleLabel;
  private Label subtitleLabel;
  private Label hintLabel;
  private StyledText outputText;
  private String outputName;
  private PositionSink positionSink;
  /** Set by edits of the output since the merge result was installed or the changes cleared. */
  private boolean changed;
  /** Set while the panel itself replaces the output text, so that this is no edit. */
  private boolean updating;

  public TitledStatusPanel(final @NotNull Composite parent,
                        final @NotNull MergeLayout mergeLayout,
                        final boolean expectedMenu,
                        final @NotNull SelectionHandler menu,
                        final @NotNull ProgressMonitor progressMonitor,
                        final @NotNull ValueListener3 valueListener) {
    super(parent, mergeLayout, expectedMenu, menu, progressMonitor, valueListener);
    getOutputText();
  }

  @Override
  protected Control createTitleControl(final @NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.BORDER);
    // The labels are assigned only when the base class builds the controls, so the setters must
    // not run before that.
    titleLabel = createLabel(composite);
    return composite;
  }

  @Override
  protected Control createHintControl(final @NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.BORDER);
    hintLabel = createLabel(composite);
    return composite;
  }

  @Override
  protected Control createSubtitleControl(final @NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.BORDER);
    subtitleLabel = createLabel(composite);
    return composite;
  }

  public void setTitle(final String text) {
    titleLabel.setText(text);
  }

  public void setSubtitle(final String text) {
    subtitleLabel.setText(text);
  }

  public void setHint(final String text) {
    hintLabel.setText(text);
  }

  /**
   * Shows the output side of the merge result for editing; the changes start out cleared.
   *
   * @param name the name the output is saved under; null takes the subtitle shown
   */
  public void setMergeResult(final @NotNull MergeResult result, final @Nullable String name) {
    final StyledText text = getOutputText();
    final List lines = result.getOutputLines();
    final StringBuilder builder = new StringBuilder();
    if (lines != null) {
      for (final Iterator it = lines.iterator(); it.hasNext();) {
        builder.append(String.valueOf(it.next()));
        if (it.hasNext()) {
          builder.append('\n');
        }
      }
    }
    updating = true;
    try {
      text.setText(builder.toString());
    } finally {
      updating = false;
    }
    outputName = name != null ? name : subtitleLabel.getText();
    changed = false;
  }

  /**
   * The lines of the output as edited, without line separators; empty before a merge result is
   * set.
   */
  @NotNull
  public List getOutputLines() {
    if (outputText == null) {
      return Collections.emptyList();
    }
    return new ArrayList(Arrays.asList(outputText.getText().split("\r\n|\r|\n", -1)));
  }

  public String getOutputName() {
    return outputName;
  }

  public boolean hasChanges() {
    return changed;
  }

  /**
   * Forgets the edits, for example once they are saved.
   */
  public void clearChanges() {
    changed = false;
  }

  /**
   * Receives the zero-based line and column of the caret in the output whenever it moves.
   */
  public void setPositionSink(final @NotNull PositionSink sink) {
    positionSink = sink;
  }

  private StyledText getOutputText() {
    if (outputText == null) {
      final Composite area = getContentArea();
      area.setLayout(new FillLayout());
      outputText = new StyledText(area, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
      outputText.addModifyListener(new ModifyListener() {
        public void modifyText(final ModifyEvent e) {
          if (!updating) {
            changed = true;
          }
        }
      });
      outputText.addCaretListener(new CaretListener() {
        public void caretMoved(final CaretEvent e) {
          if (positionSink != null) {
            final int line = outputText.getLineAtOffset(e.caretOffset);
            positionSink.accept(line, e.caretOffset - outputText.getOffsetAtLine(line));
          }
        }
      });
      area.layout(true);
    }
    return outputText;
  }

  /**
   * Gives the parent a single column layout with 2 pixel margins and adds one label that fills the
   * width.
   */
  private Label createLabel(final Composite parent) {
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 2;
    layout.marginHeight = 2;
    parent.setLayout(layout);
    final Label label = new Label(parent, SWT.NONE);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    return label;
  }
}

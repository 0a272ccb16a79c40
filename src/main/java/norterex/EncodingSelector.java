package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public final class EncodingSelector {

  /**
   * Shared by all instances, filled once on first use and never refreshed.
   */
  private static List availableEncodings;

  private RadioButtonField systemDefaultButton;
  private RadioButtonField customButton;
  private ComboBoxField encodingCombo;

  /**
   * Null means the system default; a custom name must work for both reading and writing, or the
   * guard fails.
   */
  public String getEncoding() {
    if (systemDefaultButton.isSelected()) {
      return null;
    }
    String encoding = encodingCombo.getSelectedText();
    Guard.require(isValidEncoding(encoding), encoding);
    return encoding;
  }

  /**
   * Null selects the system default; otherwise the custom option is selected and the name is put
   * into the combo.
   */
  public void setEncoding(String encoding) {
    if (encoding != null) {
      customButton.commit();
      encodingCombo.setText(encoding);
    } else {
      systemDefaultButton.commit();
    }
    // After either branch, combo enablement follows the custom option.
    updateCombo();
  }

  public Composite createControl(SharedGroup group, Composite parent) {
    Composite composite = WidgetFactory.createComposite(parent);

    // Create
    RadioGroup buttonBar = new RadioGroup();
    systemDefaultButton = new RadioButtonField("Use system's default encoding", buttonBar, composite);
    customButton = new RadioButtonField(LabelFactory.withColon("Use the following encoding"), buttonBar, composite);
    encodingCombo = new ComboBoxField(null, composite);
    encodingCombo.setItems(loadEncodings());
    // The combo is preset to the file encoding so it shows a value when custom is chosen.
    encodingCombo.setText(SystemProperties.FILE_ENCODING);

    // Initial state
    systemDefaultButton.commit();
    updateCombo();

    // Bind
    EnablementBinding.ofField(customButton, new ChangeHandler[]{
      EnablementBinding.forItem(encodingCombo)
    });

    // Place
    GridHelper grid = new GridHelper(composite);
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    grid.leftColumnAlt();
    grid.leftColumnAt(0, group);
    grid.leftSpacingColumn();
    grid.leftColumn();

    grid.placeControl(systemDefaultButton.getControl(), 0, 0, 1, 3, true, true, true, false);
    grid.placeControl(customButton.getControl(), 2, 0);
    grid.placeControl(encodingCombo.getSecondaryControl(), 2, 2, 1, 1, false, true, false, true);
    return composite;
  }

  /**
   * Only the two radio options get mnemonics; the combo is left out.
   */
  public void addListener(MnemonicAssigner assigner) {
    systemDefaultButton.applyTo(assigner);
    customButton.applyTo(assigner);
  }

  /**
   * Valid only if both a reader and a writer can be built; an unsupported name raises
   * UnsupportedEncodingException, which is an IOException.
   */
  private boolean isValidEncoding(String encoding) {
    try {
      // Test input stream reader
      new InputStreamReader(new EmptyInputStream(), encoding).close();
      // Test output stream writer
      new OutputStreamWriter(NullOutputStream.nullStream, encoding).close();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  private void updateCombo() {
    encodingCombo.setEnabled(customButton.isSelected());
  }

  /**
   * Returns the shared cached list itself, so callers must not modify it.
   */
  private static List loadEncodings() {
    if (availableEncodings == null) {
      // Get names of all known character sets
      availableEncodings = new ArrayList();
      for (Iterator it = Charset.availableCharsets().keySet().iterator(); it.hasNext(); ) {
        availableEncodings.add((String) it.next());
      }
      // Sorted once before caching, so every combo shows the same order.
      Collections.sort(availableEncodings, Equality.NATURAL_ORDER);
    }
    return availableEncodings;
  }

}

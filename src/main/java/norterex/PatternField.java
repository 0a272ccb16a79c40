package norterex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Editable combo for a date or time pattern; keeps the last valid pattern, or null when invalid.
 */
final class PatternField extends EditableComboField {
  private final FormatSink example;
  private final boolean timeMode;
  private String pattern;
  private boolean updating;

  public PatternField(final String text, @NotNull final FormatSink example, final boolean timeMode,
                      @NotNull final Composite parent) {
    super(text, parent);

    this.example = example;
    this.timeMode = timeMode;

    // A set removes the locale default when it equals one of the presets.
    final Set items = new HashSet();
    if (timeMode) {
      items.add("HH:mm");
      items.add("hh:mm a");
      items.add("HH:mm:ss");
      items.add("hh:mm:ss a");

      final String patt = DateFormats.patternOrDefault(DateFormat.getTimeInstance(DateFormat.SHORT), "HH:mm:ss");
      // Guards against patternOrDefault returning null.
      if (patt != null) {
        items.add(patt);
      }
    } else {
      items.add("yyyy-MM-dd");
      items.add("yyyy/dd/MM");
      items.add("dd.MM.yyyy");
      items.add("MM/dd/yyyy");

      final String patt = DateFormats.patternOrDefault(DateFormat.getDateInstance(DateFormat.SHORT), "yyyy-MM-dd");
      if (patt != null) {
        items.add(patt);
      }
    }

    LayoutUtils.cachePreferredSize(getMainControl());

    final List itemList = new ArrayList(items);
    // Sorted so the list order is stable whatever the set iteration order.
    Collections.sort(itemList);
    setItems(itemList, false);
    init();
  }

  @Override
  public void refresh() {
    // Skips reparsing while setPatternText changes selection and text together.
    if (updating) {
      return;
    }

    updatePattern();

    super.refresh();
  }

  @Override
  public void setCaretPosition(final int pos) {
    /* ignore */
  }

  /**
   * Throws when the current text is not an accepted pattern.
   */
  public String computeText() throws DialogException {
    if (pattern == null) {
      throw new DialogException(this, "The specified format is invalid.",
                                "Choose or customize one from the predefined values.");
    }

    return pattern;
  }

  public void setPatternText(final String pattern) {
    // Suppresses refresh between selectItem and setText, then parses once after both.
    updating = true;
    try {
      selectItem(pattern);
      setText(pattern);
    } finally {
      updating = false;
    }

    updatePattern();
  }

  private void updatePattern() {
    final String text = getValue();
    // Time fields reject text containing any date letter and date fields any time letter, e.g.
    // "HH:mm" is refused as a date pattern.
    if (text == null || DateFormats.containsAnyOf(text, timeMode ? "dDFEGMSwWyzZ" : "ahHkKsmSzZ")) {
      pattern = null;
      example.setFormat(null);
    } else {
      try {
        final SimpleDateFormat fmt = new SimpleDateFormat(text);

        pattern = text;
        example.setFormat(fmt);
      } catch (final IllegalArgumentException ignore) {
        pattern = null;
        example.setFormat(null);
      }
    }
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Menu entry of a saved search pattern: puts the pattern into the field and searches at once.
 */
final class ApplyValueAction extends UiAction {
  final BaseEditor editor;
  private final String pattern;

  ApplyValueAction(@NotNull BaseEditor editor, @NotNull String pattern) {
    this.editor = editor;
    this.pattern = pattern;
    // The pattern itself is the menu label, so equal patterns give entries with equal labels.
    setLabel(pattern);
  }

  @Override
  protected void execute() {
    editor.setText(pattern);
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Check item of the search field's menu that switches between plain text and regular expression
 * search; the choice is kept in the settings and the search runs again at once.
 */
final class RegexToggleAction extends UiAction {
  final BaseEditor editor;

  RegexToggleAction(@NotNull BaseEditor editor) {
    this.editor = editor;
    setLabel("Regular Expression");
    setChecked(isRegex());
  }

  /**
   * False while the editor has no settings, so the item then shows unchecked.
   */
  boolean isRegex() {
    SearchSettings settings = editor.getSettings();
    return settings != null && settings.isRegularExpressions();
  }

  @Override
  protected boolean isEnabled() {
    return super.isEnabled() && editor.getSettings() != null;
  }

  @Override
  protected void refreshState() {
    setChecked(isRegex());
  }

  @Override
  protected void execute() {
    SearchSettings settings = editor.getSettings();
    if (settings == null) {
      return;
    }
    // The check mark is read back from the settings after toggling, so the item and the settings
    // agree.
    settings.setRegularExpressions(!settings.isRegularExpressions());
    setChecked(settings.isRegularExpressions());
    // Reruns the search at once in the new mode.
    editor.scheduler.runNow();
  }
}

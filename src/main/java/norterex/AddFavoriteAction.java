package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Saves the text of the search field as a pattern of the settings, so it shows in the field's
 * menu from then on. Enabled while the field holds text that is not saved yet.
 */
final class AddFavoriteAction extends UiAction {
  final BaseEditor editor;
  final SearchFieldBase host;

  AddFavoriteAction(@NotNull BaseEditor editor, @NotNull SearchFieldBase host) {
    this.editor = editor;
    this.host = host;
    setLabel("Add to Favorites");
  }

  @Override
  protected boolean isEnabled() {
    String text = host.getTrimmedText();
    SearchSettings settings = editor.getSettings();
    // A text that is already a saved pattern disables the action, so the menu does not get the
    // same pattern twice through it.
    return super.isEnabled() && text != null && settings != null && !settings.getPatterns().contains(text);
  }

  @Override
  protected void execute() {
    String text = host.getTrimmedText();
    SearchSettings settings = editor.getSettings();
    // The same null checks as isEnabled; without text or settings nothing is saved.
    if (text == null || settings == null) {
      return;
    }
    settings.addPattern(text);
    // Rebuilds the menu with the new pattern; that clears the field, so the text is put back.
    editor.setSettings(settings);
    editor.setText(text);
  }
}

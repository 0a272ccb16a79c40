package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the text of the search field from the saved patterns of the settings, so it no longer
 * shows in the field's menu. Enabled while the field holds a saved pattern.
 */
final class RemoveFavoriteAction extends UiAction {
  final BaseEditor editor;
  final SearchFieldBase host;

  RemoveFavoriteAction(@NotNull BaseEditor editor, @NotNull SearchFieldBase host) {
    this.editor = editor;
    this.host = host;
    setLabel("Remove from Favorites");
  }

  @Override
  protected boolean isEnabled() {
    String text = host.getTrimmedText();
    SearchSettings settings = editor.getSettings();
    // The pattern is compared with the trimmed text, the same text that execute removes.
    return super.isEnabled() && text != null && settings != null && settings.getPatterns().contains(text);
  }

  @Override
  protected void execute() {
    String text = host.getTrimmedText();
    SearchSettings settings = editor.getSettings();
    // Text and settings are read again because they may have changed since the enabled check; with
    // either missing nothing happens.
    if (text == null || settings == null) {
      return;
    }
    settings.removePattern(text);
    // Rebuilds the menu without the pattern; that clears the field, so the text is put back.
    editor.setSettings(settings);
    editor.setText(text);
  }
}

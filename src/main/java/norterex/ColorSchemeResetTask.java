package norterex;

/**
 * Resets the form's buttons to the default colors of a new scheme.
 */
class ColorSchemeResetTask extends UiAction {
  final ColorSettingsForm owner;

  ColorSchemeResetTask(final ColorSettingsForm owner, final String title) {
    super(title);
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.applyColors(new ConflictColorScheme());
  }
}

package norterex;

/**
 * An action with an icon and a text, such as the actions that an {@link InfoPanel} offers beside
 * its fields; running it activates it through onActivate().
 */
abstract class IconTextAction extends UiAction {

  private final FieldIcon icon;

  protected IconTextAction(final FieldIcon icon, final String text) {
    super(text);
    this.icon = icon;
    setImage(icon.getImage());
  }

  public FieldIcon getIcon() {
    return icon;
  }

  @Override
  protected final void execute() {
    onActivate();
  }

  protected abstract void onActivate();
}

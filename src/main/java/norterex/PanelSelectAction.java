package norterex;

/**
 * A check field whose toggle notifies the panel with its toggleTarget.
 */
class PanelSelectAction extends CheckedField {

  final InfoPanel panel;

  PanelSelectAction(final InfoPanel panel, final String text) {
    super(text);
    this.panel = panel;
  }

  @Override
  protected void onToggle() {
    // toggleTarget is read from the panel on every toggle, not cached here.
    InfoPanel.notifyChange(panel, panel.toggleTarget);
  }
}

package norterex;

class RootChangeListener implements ValueListener {
  final RootSelectionModel model;

  RootChangeListener(RootSelectionModel model) {
    this.model = model;
  }

  /**
   * Listeners fire later through asyncExec, not on the thread that reported the change.
   */
  public void onChange(LogSource source) {
    Fonts.asyncExec(new RootChangeRunnable(this));
  }

  public void onValue(Object value) {
    this.onChange((LogSource)value);
  }
}

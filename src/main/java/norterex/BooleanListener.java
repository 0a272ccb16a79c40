package norterex;

/**
 * Called after an ObservableBoolean's value has changed.
 */
public interface BooleanListener {
  void onValueChanged(ObservableBoolean source);
}

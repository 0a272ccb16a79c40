package norterex;

/**
 * Notified when an editor changes.
 */
public interface ControlChangeListener {

  /**
   * Receives the editor that fired, so one listener can serve several editors.
   */
  void onChanged(BaseControl editor);

}

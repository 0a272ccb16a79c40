package norterex;

public interface EnablementListener {

  /**
   * Called after some control's enabled state changed; carries no details.
   */
  void onEnablementChanged();

}

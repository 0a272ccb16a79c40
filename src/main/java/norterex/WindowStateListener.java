package norterex;

/**
 * Notified in registration order; onClosed runs after the window's own onClosed.
 */
public interface WindowStateListener {
  void onOpened();
  
  void onClosed();
  
  void onActivated();
  
  void onDeactivated();
}

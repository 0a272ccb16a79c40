package norterex;

/**
 * A callback for values fired by a ListenerList.
 */
public interface ValueListener<T> {
  /**
   * After registering with a {@link ListenerList}, this method is
   * invoked for firing the event.
   * @param value the fired value
   */
  void onValue(T value);
}

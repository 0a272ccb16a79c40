package norterex;

import java.util.Iterator;

/**
 * Delivers the batched change of an ObservableList once its guard is released.
 */
class ObservableListNotifier extends OpenCloseGuard {

  final ObservableList list;

  ObservableListNotifier(ObservableList list) {
    this.list = list;
  }

  @Override
  protected void runOnRelease() {
    // The root listener always hears a change before the registered listeners.
    list.notifyListener(list.rootListener);
    Iterator i = list.listeners.iterator();

    while(i.hasNext()) {
      ObservableListListener l = (ObservableListListener)i.next();
      list.notifyListener(l);
    }

  }
}

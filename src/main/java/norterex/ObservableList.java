package norterex;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List that notifies the root listener and then every registered listener after each change; bulk
 * operations batch their element changes into one notification.
 */
public final class ObservableList extends AbstractList {

  final Collection listeners;
  ObservableListListener rootListener;

  private final List backingList;
  private final OpenCloseGuard notifier;

  public ObservableList() {
    this(null, 0, null);
  }

  /**
   * When initial content is given, capacity grows to at least its size so the addAll below does
   * not resize the backing list.
   */
  private ObservableList(ObservableListListener rootListener, int initialCapacity, Collection initialContent) {
    listeners = new ArrayList();
    notifier = new ObservableListNotifier(this);
    this.rootListener = rootListener;
    if (initialContent != null) {
      initialCapacity = Math.max(initialCapacity, initialContent.size());
    }
    backingList = createBackingList(initialCapacity);
    if (initialContent != null) {
      // Runs through the overridden addAll, so listeners hear one change; only the root listener
      // can be registered this early.
      addAll(initialContent);
    }
  }

  @Override
  public void add(int index, Object element) {
    backingList.add(index, element);
    notifyChanged();
  }

  @Override
  public boolean add(Object o) {
    // Delegates to AbstractList, which calls add(size(), o) and so notifies once.
    return super.add(o);
  }

  @Override
  public Object remove(int index) {
    Object rc = backingList.remove(index);
    notifyChanged();
    return rc;
  }

  @Override
  public boolean remove(Object o) {
    // AbstractList finds the element and removes it through remove(int), which notifies; nothing
    // is notified when no element matches.
    return super.remove(o);
  }

  @Override
  public Object get(int index) {
    return backingList.get(index);
  }

  @Override
  public Object set(int index, Object element) {
    Object rc = backingList.set(index, element);
    notifyChanged();
    return rc;
  }

  @Override
  public int size() {
    return backingList.size();
  }

  @Override
  public boolean addAll(Collection c) {
    // Opening the guard holds back the per-element notifications of the inherited loop until
    // release, so one bulk call reports once.
    notifier.open();
    try {
      return super.addAll(c);
    } finally {
      // Released in finally so a failing element still leaves the guard balanced and later changes
      // keep notifying.
      notifier.release();
    }
  }

  @Override
  public boolean addAll(int index, Collection c) {
    notifier.open();
    try {
      return super.addAll(index, c);
    } finally {
      notifier.release();
    }
  }

  @Override
  public boolean removeAll(Collection c) {
    notifier.open();
    try {
      return super.removeAll(c);
    } finally {
      notifier.release();
    }
  }

  /**
   * AbstractList.clear() also reaches this method, so clearing is reported as one change.
   */
  @Override
  protected void removeRange(int fromIndex, int toIndex) {
    notifier.open();
    try {
      super.removeRange(fromIndex, toIndex);
    } finally {
      notifier.release();
    }
  }

  @Override
  public boolean retainAll(Collection c) {
    notifier.open();
    try {
      return super.retainAll(c);
    } finally {
      notifier.release();
    }
  }

  public void addListener(ObservableListListener l) {
    if (l == null) {
      // Null listeners are rejected here so the notification loop never meets one.
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      listeners.add(l);
    }
  }

  public void removeListener(ObservableListListener l) {
    if (l == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      listeners.remove(l);
    }
  }

  public OpenCloseGuard getNotifier() {
    return notifier;
  }

  /**
   * Goes through the guard, so inside an open bulk operation this is deferred rather than
   * delivered.
   */
  public void notifyChanged() {
    notifier.tryClose();
  }

  private List createBackingList(int initialCapacity) {
    return initialCapacity <= 0 ? new ArrayList() : new ArrayList(initialCapacity);
  }

  /**
   * A failing listener is reported and swallowed so the listeners after it are still notified; a
   * null root listener is skipped.
   */
  final void notifyListener(ObservableListListener l) {
    if (l != null) {
      try {
        l.onChanged();
      } catch (Exception e) {
        Guard.error(e);
      }

    }
  }
}

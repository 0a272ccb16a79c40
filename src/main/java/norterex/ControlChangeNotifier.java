package norterex;

import java.util.Iterator;

/**
 * When the guard releases, tells every change listener of the editor that it changed.
 */
class ControlChangeNotifier extends OpenCloseGuard {

  final BaseControl editor;

  ControlChangeNotifier(BaseControl editor) {
    this.editor = editor;
  }

  /**
   * Calls listeners in the order they were added and does nothing if none was ever added.
   */
  @Override
  protected void runOnRelease() {
    if (editor.listenerList == null) {
      return;
    }

    for (Iterator iterator = editor.listenerList.iterator(); iterator.hasNext(); ) {
      // Every element of the listener list must be a ControlChangeListener, or this cast fails.
      ControlChangeListener listener = (ControlChangeListener) iterator.next();
      listener.onChanged(editor);
    }
  }

}

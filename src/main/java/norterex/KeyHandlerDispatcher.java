package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;

/**
 * Passes each key event to every handler in order, not stopping once one has handled it.
 */
final class KeyHandlerDispatcher implements VerifyKeyListener {
  final SmartKeyHandler[] handlers;
  final StyledText text;
  final FontSettings settings;

  KeyHandlerDispatcher(final SmartKeyHandler[] handlers, final StyledText text, final FontSettings settings) {
    this.handlers = handlers;
    this.text = text;
    this.settings = settings;
  }

  @Override
  public void verifyKey(final VerifyEvent event) {
    for (SmartKeyHandler handler : handlers) {
      // Handlers that modify text are skipped for read-only widgets; the others always run.
      if (!handler.modifiesText() || text.getEditable()) {
        handler.handleKey(text, event, settings);
      }
    }
  }
}

package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Base for editor key handlers that react to VerifyKey events on a StyledText.
 */
public abstract class SmartKeyHandler {
  abstract boolean modifiesText();

  abstract void handleKey(final @NotNull StyledText text, final @NotNull VerifyEvent event, final @NotNull FontSettings settings);


  /**
   * All handlers share one dispatcher and see every key in array order; any handler can cancel the
   * default action through event.doit.
   */
  public static void install(final @NotNull StyledText text, final @NotNull FontSettings settings) {
    SmartKeyHandler[] handlers = {
        new WordCompletionHandler(),
        new WordDeleteKeyHandler(),
        new DeleteLineKeyHandler(),
        new DuplicateLineKeyHandler(),
        new ScrollLineKeyHandler(),
        new WordSelectionKeyHandler(),
        new EnterAutoIndent()
    };
    KeyHandlerDispatcher dispatcher = new KeyHandlerDispatcher(handlers, text, settings);
    text.addVerifyKeyListener(dispatcher);
  }
}

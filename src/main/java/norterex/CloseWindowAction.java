package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Closes the conflict solver window through its closer, which may still ask about unsaved
 * changes.
 */
final class CloseWindowAction extends UiAction {
   // the id of the Close item that MenuExtras puts into the window's first menu
   public static final ActionId ID = MenuExtras.closeCommand;

   /**
    * Never null, so execute calls it without a check.
    */
   @NotNull
   private final WindowCloser closer;

   /**
    * The owner, window state, window, menu model and context belong to the window being closed;
    * only the closer is needed to close it.
    */
   @NotNull
   public static UiAction create(Object owner, Object windowState, Object window, Object menuModel,
                                @NotNull WindowCloser closer, @NotNull Context context) {
      return new CloseWindowAction(closer);
   }

   private CloseWindowAction(@NotNull WindowCloser closer) {
      this.closer = closer;
      // Label and tooltip are fixed when the action is made.
      setLabel("Close");
      setTooltip("Close the window.");
   }

   @Override
   protected void execute() {
      // Closing and any question about unsaved changes are left to the closer.
      closer.closeWindow();
   }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A list of changes that reports the caret position in its current row and the number of changes
 * it holds to the status bar.
 */
public interface ChangeSource {

   /**
    * Registers a sink that receives each new caret line and column.
    */
   void addPositionSink(@NotNull PositionSink sink);

   /**
    * Registers a callback that receives the change count whenever it changes.
    */
   void addChangeCountCallback(@NotNull ChangeCountCallback callback);
}

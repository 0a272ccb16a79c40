package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Stages the file that the conflict solver saved, so that its conflict counts as resolved.
 */
public interface FileSaver {

   /**
    * The context names the saved file that is staged.
    */
   void stage(@NotNull Context context);
}

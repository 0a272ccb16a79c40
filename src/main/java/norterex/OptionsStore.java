package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the options under which Git runs for the project's repositories.
 */
public interface OptionsStore {

   /**
    * Options.get shares one instance per executable, so repositories using the same Git share
    * these options.
    */
   @NotNull
   Options getOptions();
}

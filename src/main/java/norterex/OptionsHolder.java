package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application-wide services a project scope and its menus are built on.
 */
public interface OptionsHolder {

   /**
    * Every service here is required; none may be null.
    */
   @NotNull
   OptionsStore getOptionsStore();

   @NotNull
   ScopeListener getListener();

   @NotNull
   DefaultProcessListener getProcessListener();

   @NotNull
   ScopeTimer getTimer();

   @NotNull
   CommitHistory getHistory();
}

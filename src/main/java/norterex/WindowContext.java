package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The context of a main window that its menus and actions are built in: the window's shared
 * actions and the selection it tracks.
 */
public interface WindowContext extends Tracker {
   /**
    * The shared actions that the window's menus and commands are built from.
    */
   @NotNull
   ModelRoot getActions();
}

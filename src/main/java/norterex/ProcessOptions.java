package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a process of the project services is started for: the window context its sessions run in.
 */
public interface ProcessOptions {

    @NotNull
    Context getContext();
}

package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Support that a Mercurial command needs while it runs, such as the extension script that lets hg
 * ask NorteRex for credentials: it adds to the environment of the command, is started before the
 * command and cleaned up after it.
 */
public interface ExtensionProcess {
    @NotNull
    Cancellable resolveCancellable(@NotNull Cancellable cancellableParent);

    boolean isActive();

    @NotNull
    Map getEnvironment();

    void cleanup(@NotNull ExecutionContext context);

    /**
     * Called before the command runs; cleanup undoes it once the command is done.
     */
    void start();

    void validate(List command, @NotNull ValidationListener listener);
}

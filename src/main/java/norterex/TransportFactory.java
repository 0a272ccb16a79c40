package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the transport for a remote address. The default transport leaves the connection to the
 * command's own client (the ssh that hg is configured with) and so adds nothing to the command.
 */
public interface TransportFactory {

    /**
     * Ignores the address and returns a new process that does nothing: no environment, no
     * validation and no cleanup.
     */
    TransportFactory DEFAULT = new TransportFactory() {
        public ExtensionProcess create(String address) {
            return new ExtensionProcess() {
                @NotNull
                public Cancellable resolveCancellable(@NotNull Cancellable cancellableParent) {
                    // It has no cancellation of its own, so the caller's cancellable is used as it
                    // is.
                    return cancellableParent;
                }

                public boolean isActive() {
                    // Never active, since nothing is ever started.
                    return false;
                }

                @NotNull
                public Map getEnvironment() {
                    return Collections.emptyMap();
                }

                public void cleanup(@NotNull ExecutionContext context) {
                }

                public void start() {
                }

                public void validate(List command, @NotNull ValidationListener listener) {
                }
            };
        }
    };

    /**
     * Throws TransportException when the transport for the address cannot be opened.
     */
    ExtensionProcess create(String address) throws TransportException;
}

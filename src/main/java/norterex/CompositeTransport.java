package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The transport of one Mercurial command: the connection (an SSH client or the default transport)
 * together with the extension process that answers hg's credential requests. Both start before
 * the command and are cleaned up after it, in reverse order; the command's environment is that
 * of both, the extension's entries winning.
 */
public final class CompositeTransport implements ExtensionProcess {
    private final ExtensionProcess transport;
    private final ExtensionProcess extension;
    private final ProcessListener listener;
    private final TransportListener trackingListener;
    @Nullable
    private final Context context;

    public CompositeTransport(@NotNull ExtensionProcess transport, @NotNull ExtensionProcess extension,
                              @NotNull ProcessListener listener, @NotNull TransportListener trackingListener,
                              @Nullable Context context) {
        this.transport = transport;
        this.extension = extension;
        this.listener = listener;
        this.trackingListener = trackingListener;
        this.context = context;
    }

    @NotNull
    public Cancellable resolveCancellable(@NotNull Cancellable cancellableParent) {
        // The transport wraps the parent first and the extension wraps that result, so the
        // extension's cancellable is the outermost.
        return extension.resolveCancellable(transport.resolveCancellable(cancellableParent));
    }

    public boolean isActive() {
        // The whole stays active while either part still is.
        return transport.isActive() || extension.isActive();
    }

    @NotNull
    public Map getEnvironment() {
        // A new map is filled so neither part's map is changed; putAll lets the extension's value
        // replace the transport's for a shared key.
        Map environment = new HashMap(transport.getEnvironment());
        environment.putAll(extension.getEnvironment());
        return environment;
    }

    public void cleanup(@NotNull ExecutionContext executionContext) {
        // The extension is cleaned up first, and the transport in finally so it still runs when
        // the extension's cleanup throws.
        try {
            extension.cleanup(executionContext);
        } finally {
            transport.cleanup(executionContext);
        }
    }

    public void start() {
        // The transport starts first; if it throws, the extension is never started.
        transport.start();
        extension.start();
    }

    /**
     * The connection's validation is followed by this transport's tracking listener, the
     * extension's by the given one.
     */
    public void validate(List command, @NotNull ValidationListener validationListener) {
        // An exception from the transport's validation skips the extension's.
        transport.validate(command, trackingListener);
        extension.validate(command, validationListener);
    }

    @Override
    public String toString() {
        // The listener and context are used only here.
        return "CompositeTransport(" + transport + ", " + extension + ", " + listener
                + (context != null ? "" : ", no context") + ")";
    }
}

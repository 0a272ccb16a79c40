package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What a push did: the refs the remote rejected, the refs it took with their old and new commits
 * ("1a2b3c4..5d6e7f8"), and the messages of the server.
 */
public final class PushResult {

    /**
     * The collections are kept as passed, not copied, and the getters return these same instances.
     */
    public PushResult(@NotNull Set rejected, @NotNull Map pushed, @NotNull List messages) {
        this.rejected = rejected;
        this.pushed = pushed;
        this.messages = messages;
    }

    /** The rejected refs, as revisions. */
    @NotNull
    public Set getRejected() {
        return rejected;
    }

    /**
     * Returns the same set as getRejected.
     */
    @NotNull
    public Set getRejectedRefs() {
        return rejected;
    }

    /** The pushed refs, as revisions, each with its commit range. */
    @NotNull
    public Map getPushed() {
        return pushed;
    }

    /**
     * As PushExecutor fills it: server lines in report order, trimmed, without blank ones.
     */
    @NotNull
    public List getMessages() {
        return messages;
    }

    private final Set rejected;
    private final Map pushed;
    private final List messages;
}

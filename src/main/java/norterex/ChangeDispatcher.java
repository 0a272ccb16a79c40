package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out ChangeLog recorders instead of the delegate's node editors. Their recorded changes are
 * replayed into the matching delegate editors at the next begin.
 */
public class ChangeDispatcher implements EditorFactory {
    private final EditorFactory delegate;

    private final List handlers;

    private final List targets;

    private final List pending;

    public ChangeDispatcher(EditorFactory delegate) {
        this.delegate = delegate;
        this.handlers = new ArrayList();
        this.targets = new ArrayList();
        this.pending = new ArrayList();
    }

    public BranchRevisionEditor createEditor(SvnBranchBinding binding, long revision) {
        return this.delegate.createEditor(binding, revision);
    }

    public Set getAffectedPaths(SvnBranchBinding binding, long revision) {
        return this.delegate.getAffectedPaths(binding, revision);
    }

    @NotNull
    public NodeEditor getNodeEditor(SvnBranchBinding binding) {
        // The handler and its delegate editor are appended at the same index, and begin relies on
        // this to pair them.
        ChangeLog editor = newHandler(this.delegate.getNodeEditor(binding));
        if (editor == null) throw new IllegalStateException("@NotNull method must not return null");
        return editor;
    }

    /**
     * Replays each log into its paired editor, then clears all lists before starting the delegate,
     * so nothing carries over to the next round.
     */
    public void begin() {
        Iterator<ChangeLog> i = this.handlers.iterator();
        Iterator<NodeEditor> j = this.targets.iterator();
        while (i.hasNext() && j.hasNext()) {
            ChangeLog log = i.next();
            log.replay(j.next());
        }
        this.targets.clear();
        this.handlers.clear();
        this.pending.clear();
        this.delegate.begin();
    }

    public void end() {
        this.delegate.end();
    }

    /**
     * Replays what the logs recorded into their paired editors and clears all lists, without
     * starting the delegate again.
     */
    public void finish() {
        Iterator<ChangeLog> i = this.handlers.iterator();
        Iterator<NodeEditor> j = this.targets.iterator();
        while (i.hasNext() && j.hasNext()) {
            i.next().replay(j.next());
        }
        reset();
    }

    /**
     * Drops the logs and their editors unreplayed, so the next round starts empty.
     */
    public void reset() {
        this.targets.clear();
        this.handlers.clear();
        this.pending.clear();
    }

    /**
     * -1 turns recording on for every handler. Any other value enables only that index, which must
     * be in range or get throws.
     */
    public void select(int handler) {
        if (handler != -1) {
            for (Iterator<ChangeLog> i = this.handlers.iterator(); i.hasNext();)
                i.next().setRecording(false);
            ((ChangeLog)this.handlers.get(handler)).setRecording(true);
        } else {
            for (Iterator<ChangeLog> i = this.handlers.iterator(); i.hasNext();)
                i.next().setRecording(true);
        }
    }

    private ChangeLog newHandler(NodeEditor delegate) {
        ChangeLog handler = new ChangeLog();
        this.handlers.add(handler);
        this.targets.add(delegate);
        return handler;
    }
}

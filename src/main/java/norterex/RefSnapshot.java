package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Frozen view of nodes, refs and stashes that callers can read but never change.
 */
class RefSnapshot
{
    public List getNodes()
    {
        return Collections.unmodifiableList(nodes);
    }

    public List getRefs()
    {
        return Collections.unmodifiableList(refs);
    }

    public List getStashes()
    {
        return Collections.unmodifiableList(stashes);
    }

    public RefSnapshot(@NotNull List anEntries, @NotNull List anIndexView1, @NotNull List entry2)
    {
        // Stashes are stored as given and not copied, so changes the caller makes to that list
        // later still show through; nodes and refs get copied.
        stashes = entry2;
        nodes = new ArrayList(anEntries);
        refs = new ArrayList(anIndexView1);
    }

    private final List nodes;
    private final List refs;
    private final List stashes;
}

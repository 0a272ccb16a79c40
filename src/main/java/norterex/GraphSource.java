package norterex;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies a CommitGraph for the branches, using pushedCommits as each branch's skip count.
 */
public interface GraphSource
{
    @NotNull
    CommitGraph load(@NotNull final Collection<RefName> branches, @NotNull final Map<RefName, Integer> pushedCommits);
}

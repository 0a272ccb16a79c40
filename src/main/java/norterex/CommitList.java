package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Ordered list of Git commits; its text form lists their names, separated by commas.
 */
public class CommitList implements CommitHistory {
    private final List commits = new ArrayList();

    @Override
    public String toString() {
        // An empty list prints a marker instead of an empty string.
        if (getCommits().size() == 0) return "<no commits>";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < commits.size(); i++) {
            builder.append(((RevCommit)commits.get(i)).getName());
            if (i != commits.size() - 1) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    @NotNull
    public List getCommits() {
        // Returns the live backing list, so changes made through it affect this object.
        return commits;
    }

    public void add(@NotNull RevCommit commit) {
        commits.add(commit);
    }
}

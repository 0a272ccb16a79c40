package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Lists the stashes of a repository as entries of the branch list.
 */
final class BranchListStashes {
    private BranchListStashes() {
    }

    /**
     * One entry for each stash, newest first, named as git names it ("stash@{0}").
     */
    @NotNull
    public static List listStashes(@NotNull LocalGitRepository repository) throws OperationException {
        List<RevCommit> stashes;
        try {
            stashes = StashList.readStashes(repository.getRepository());
        } catch (Exception e) {
            throw new OperationException("The stashes of '" + repository.getRoot() + "' could not be read.", e);
        }
        List result = new ArrayList(stashes.size());
        // Indexes count from 0 in the order read, so with the list newest first the names match
        // git's stash@{n}.
        int index = 0;
        for (RevCommit stash : stashes) {
            StashInfo info = new StashInfo(index++, stash);
            result.add(new RemoteRefEntry(repository.getCommitDetails(stash), info.getName()));
        }
        return result;
    }
}

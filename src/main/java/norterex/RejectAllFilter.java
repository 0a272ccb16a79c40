package norterex;

import java.util.List;

/**
 * Rejects every commit whatever the arguments.
 */
final class RejectAllFilter implements ChangeFilter {

    public boolean accept(GitSvnRepository repository,
                          SvnRemote remote,
                          SvnBranchBinding binding,
                          CommitInfo current,
                          List parents,
                          boolean explained) {
        return false;
    }

}

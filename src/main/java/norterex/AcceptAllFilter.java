package norterex;

import java.util.List;

/**
 * Accepts every commit whatever the arguments.
 */
final class AcceptAllFilter implements ChangeFilter {

    public boolean accept(GitSvnRepository repository,
                          SvnRemote remote,
                          SvnBranchBinding binding,
                          CommitInfo current,
                          List parents,
                          boolean explained) {
        return true;
    }

}

package norterex;

import java.util.List;

/**
 * Accepts only commits not marked as explained.
 */
final class InvertFlagFilter implements ChangeFilter {

    public boolean accept(GitSvnRepository repository,
                          SvnRemote remote,
                          SvnBranchBinding binding,
                          CommitInfo current,
                          List parents,
                          boolean explained) {
        return !explained;
    }

}

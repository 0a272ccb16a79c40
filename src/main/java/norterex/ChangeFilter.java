package norterex;

import java.util.List;

/**
 * Decides per commit whether a change is accepted; the shared constants are stateless and can be
 * reused.
 */
public interface ChangeFilter {

    boolean accept(GitSvnRepository repository, SvnRemote remote, SvnBranchBinding binding, CommitInfo current, List parents, boolean explained);

    ChangeFilter acceptAll = new AcceptAllFilter();
    ChangeFilter rejectAll = new RejectAllFilter();
    ChangeFilter invertFlag = new InvertFlagFilter();

}

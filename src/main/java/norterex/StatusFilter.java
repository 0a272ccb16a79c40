package norterex;

import org.jetbrains.annotations.NotNull;

class StatusFilter
    implements
    NodeFilter
{

    final boolean stagedIncluded;
    
    final boolean localIncluded;
    
    final CommitPage page;  

    StatusFilter(CommitPage page, boolean stagedIncluded, boolean localIncluded) {
        this.page = page;
        this.stagedIncluded = stagedIncluded;
        this.localIncluded = localIncluded;
    }

    @Override
    public boolean accept(@NotNull TreeNode node) {
        // Groups are always accepted so that matching files keep their parent nodes.
        return node.isGroup()?true:acceptsFile((FileStatusItem)node);
    }

    private boolean acceptsFile(FileStatusItem file) {
        ChangeStatus status = file.getWorkingTreeStatus();
        // Staged and local files follow their flags; every other status is always accepted.
        return status==ChangeStatus.STAGED?this.stagedIncluded:status==ChangeStatus.LOCAL?this.localIncluded:true;

    }

}

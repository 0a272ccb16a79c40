package norterex;

import java.util.Set;

class PageSelectedFilesSet
    extends
    ToolCompletionProvider
{

    final CommitPage page;  

    PageSelectedFilesSet(CommitPage page, boolean multiLine) {
        super(multiLine);
        this.page = page;
    }

    @Override
    protected Set candidates() {
        // Candidates are the files selected in whichever tree is currently shown.
        return FileSets.toSet(this.page.getActiveTree().getSelection().getFiles());
    }

}

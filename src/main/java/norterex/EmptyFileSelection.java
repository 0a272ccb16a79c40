package norterex;

import java.util.Collections;
import java.util.Set;

class EmptyFileSelection
    extends
    ToolCompletionProvider
{

    final CommitMessageField page;

    EmptyFileSelection(CommitMessageField page, boolean multiLine) {
        super(multiLine);
        this.page = page;
    }

    @Override
    protected Set candidates() {
        // Never offers file candidates; this field has no file selection.
        return Collections.emptySet();
    }

}

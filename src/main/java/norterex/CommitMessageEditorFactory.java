package norterex;

import org.jetbrains.annotations.NotNull;

public class CommitMessageEditorFactory
    implements
    MessageEditorFactory
{
    private final ViewContext repository;
    
    public CommitMessageEditorFactory(ViewContext repository) {
        this.repository = repository;
    }

    @Override
    public MessageEditor createEditor(@NotNull ProjectContext repo, @NotNull ProjectLocation node, @NotNull Context pi) {
        // repo is cast to GitRepositorySnapshot, so any other ProjectContext throws ClassCastException.
        return new CommitMessageField(this.repository, CommitContext.fromGraphAndRefs(node, ((GitRepositorySnapshot)repo).getRefs()), pi);
    }

}

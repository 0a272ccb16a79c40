package norterex;

import org.jetbrains.annotations.NotNull;

class ProjectTreeDefaultIterator extends ProjectTreeWalker {
    final ProjectTreeGroup group;

    ProjectTreeDefaultIterator(ProjectTreeGroup group, ProjectTreeChild child) {
        super(child);
        this.group = group;
    }

    @Override
    protected void visitDefault(@NotNull SortedProjectList defaultInsertion) {
        // Yields every default insertion the walk reaches.
        setNext(defaultInsertion);
    }
}

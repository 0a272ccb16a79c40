package norterex;

import org.jetbrains.annotations.NotNull;

class ProjectTreeEntryIterator extends ProjectTreeWalker {
    /**
     * Kept only as a reference and never read here.
     */
    final ProjectTreeEntryIterable concreteDecorator;

    ProjectTreeEntryIterator(ProjectTreeEntryIterable concreteDecorator, ProjectTreeChild child) {
        super(child);
        this.concreteDecorator = concreteDecorator;
    }

    @Override
    protected void visitEntry(@NotNull Project entry) {
        // Yields the item inside each entry, not the entry itself.
        setNext(entry.getProject());
    }
}

package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the two files selected in the changes view with each other, as they are in the working
 * tree.
 */
public final class CompareTwoFilesAction extends OperationGuard<ChangesViewModel> {
    @NotNull
    private final CompareDispatcher dispatcher;

    public CompareTwoFilesAction(@NotNull ChangesViewModel model, @NotNull CompareDispatcher dispatcher,
                                 @NotNull ActionScope scope) {
        super(model, scope);
        // Rejects a null dispatcher at construction, instead of later when the action runs.
        if (dispatcher == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.dispatcher = dispatcher;
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        // Enabled only while exactly two changes are selected.
        return super.isEnabled() && model.getChangeFilter().refCount() == 2;
    }

    @Override
    protected void execute() {
        List files = model.getChangeFilter().getChanges();
        // The selection can change between enabling and running, so the count is checked again.
        if (files.size() != 2) {
            return;
        }
        // The first selected file becomes the left side and the second the right.
        File left = ((ProjectLocation) files.get(0)).getDirectory();
        File right = ((ProjectLocation) files.get(1)).getDirectory();
        dispatcher.openComparison(left, right);
    }
}

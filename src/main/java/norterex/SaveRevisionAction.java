package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class SaveRevisionAction extends BranchAction {
    private final TaskRunner repository;
    private final FileOptions fileOptions;
    private final ShellProvider commitOptions;
    private final Context fileFilter;

    public SaveRevisionAction(RevisionListModel model, TaskRunner repository, FileOptions fileOptions, @NotNull ShellProvider commitOptions, Context fileFilter) {
        super(model, true);
        this.repository = repository;
        this.fileOptions = fileOptions;
        this.commitOptions = commitOptions;
        this.fileFilter = fileFilter;
        model.addListener(this);
    }

    @Override
    protected void perform(CommitData commitData, RevisionListModel model) {
        ProjectContext project = model.getProjectContext();
        VfsPath path = commitData.getRepo();
        File file = project.resolveFile(path);
        String extension = StringUtils.getExtension(path.getName());
        FileTypeFilter filter;
        // Only extensions under five characters get a file-type filter: "java" yields
        // "*.java-files" / "*.java", while "properties" yields no filter.
        if (extension != null && extension.length() < 5) {
            filter = new FileTypeFilter("*." + extension + "-files", "*." + extension);
        }
        else {
            filter = null;
        }

        String title = "Save File As";
        ItemFactory item = ItemFactory.createSaveItem(filter, DirectoryCreateValidator.forTitle(title), filter, title);
        File targetFile = item.pick(file, fileFilter);
        // A null target means the save dialog was cancelled, so no task is submitted.
        if (targetFile == null) {
            return;
        }
        // The file is written on a background task, not on the calling thread.
        repository.submit(new CheckOutToFileTask(commitData, targetFile, project, fileOptions, commitOptions));
    }
}

package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies directory children to the tree merge. emptyFile is a sentinel compared by identity and
 * stands for the child of a placeholder node.
 */
class FileTreeContentProvider implements NodeAdapter<File> {
    private final File emptyFile;
    final DirectoryBrowser browser;

    FileTreeContentProvider(final DirectoryBrowser browser) {
        this.browser = browser;
        this.emptyFile = new File("");
    }

    public List childrenOf(@NotNull final TreeNode treeNode) {
        final DirectorySelection directorySelection = (DirectorySelection) treeNode;
        // Placeholders have no children.
        if (directorySelection.isPlaceholder()) {
            return Collections.EMPTY_LIST;
        }
        if (directorySelection.hasOnlyPlaceholderChild()) {
            // Keeps the placeholder as the only child instead of listing the directory.
            return Collections.singletonList(this.emptyFile);
        }
        final File directory = directorySelection.getDirectory();
        final List listChildren = this.browser.listChildren(directory);
        if (listChildren == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return listChildren;
    }

    @Override
    public TreeNode getNode(@NotNull final File file) {
        // The sentinel never becomes a real node.
        Guard.require(file != this.emptyFile);
        final DirectorySelection fromFile = DirectorySelection.fromFile(file);
        if (fromFile == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return fromFile;
    }

    @Override
    public boolean canSelect(@NotNull final TreeNode treeNode, @NotNull final File f) {
        return false;
    }

    @Override
    public int compareNodes(@NotNull final TreeNode treeNode, @NotNull final File f) {
        final File directory = ((DirectorySelection) treeNode).getDirectory();
        if (directory == null) {
            // A node without a directory matches only the sentinel and sorts before every real
            // file.
            return (f == this.emptyFile) ? 0 : -1;
        }
        return Equality.compare(directory.getName(), f.getName());
    }
}

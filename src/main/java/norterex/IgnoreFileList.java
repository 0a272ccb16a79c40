package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * An ignore file list.
 */
public class IgnoreFileList extends FileList {

    private final List files;

    public IgnoreFileList() {
        this.files = new ArrayList();
    }

    @Override
    public List getFiles() {
        return this.files;
    }

    @Override
    public void addFile(AttributeFile attributeFile) {
        // Each added file's path must match the previous file's path, and only IgnoreFile
        // instances are accepted.
        LogHolder.check(this.files.size() == 0 || PathUtil.matchesPath(attributeFile.getPath(), ((IgnoreFile) this.files.get(this.files.size() - 1)).getPath(), true));
        IgnoreFile ignoreFile = this.toIgnoreFile(attributeFile);
        this.files.add(ignoreFile);
    }

    private IgnoreFile toIgnoreFile(AttributeFile file) {
        if (!(file instanceof IgnoreFile)) {
            throw new IllegalArgumentException("Bad argument type");
        }

        return (IgnoreFile) file;
    }
}

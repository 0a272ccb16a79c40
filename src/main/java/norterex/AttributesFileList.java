package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * An attributes file list.
 */
public class AttributesFileList extends FileList {

    private final List files;

    public AttributesFileList() {
        this.files = new ArrayList();
    }

    @Override
    public List getFiles() {
        return this.files;
    }

    @Override
    public void addFile(AttributeFile entry) {
        // Each added file's path must match the previous file's path, and only AttributesFile
        // instances are accepted.
        LogHolder.check(this.files.size() == 0 || PathUtil.matchesPath(entry.getPath(), ((AttributesFile) this.files.get(this.files.size() - 1)).getPath(), true));
        AttributesFile attributesFile = this.toAttributesFile(entry);
        this.files.add(attributesFile);
    }

    /**
     * Drops the attributes files of the given directory path, so their lines are not used any more.
     */
    public void removeFile(String path) {
        for (int i = this.files.size() - 1; i >= 0; --i) {
            if (((AttributeFile) this.files.get(i)).getPath().equals(path)) {
                this.files.remove(i);
            }
        }
    }

    private AttributesFile toAttributesFile(AttributeFile attributeFile) {
        if (!(attributeFile instanceof AttributesFile)) {
            throw new IllegalArgumentException("Bad argument type");
        }

        return (AttributesFile) attributeFile;
    }
}

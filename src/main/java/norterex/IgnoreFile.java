package norterex;

/**
 * An ignore file.
 */
public class IgnoreFile extends AttributeFile {

    /**
     * An ignore file with an empty path.
     */
    public IgnoreFile() {
    }

    public IgnoreFile(String path) {
        super(path);
    }
}

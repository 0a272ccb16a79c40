package norterex;

/**
 * An attributes file.
 */
public class AttributesFile extends AttributeFile {

    /**
     * An attributes file with an empty path.
     */
    public AttributesFile() {
    }

    public AttributesFile(String path) {
        super(path);
    }
}

package norterex;

/**
 * Stored data that does not fit the expected XML form, such as an object whose element name
 * cannot be resolved.
 */
public class XmlFormatException extends StorageException {

    /**
     * For failures the reader finds itself, with a message saying what does not fit.
     */
    public XmlFormatException(String message) {
        super(message);
    }

    public XmlFormatException(Exception e) {
        super(e);
    }
}

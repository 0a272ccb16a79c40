package norterex;

/**
 * Combines line separator, reader and writer access for one text resource.
 */
public interface TextSource extends LineSeparatorSource, InputReaderFactory, WriterFactory {

    /**
     * The line at the index on side A.
     */
    String lineA(int index);

    String lineB(int index);
}

package norterex;

/**
 * Combines line separator, reader and writer access for one text resource.
 */
public interface TextSource extends LineSeparatorSource, InputReaderFactory, WriterFactory {
}

package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

/**
 * An attribute file.
 */
public abstract class AttributeFile {

    protected final List lines;
    protected final String path;

    protected AttributeFile() {
        this("");
    }

    protected AttributeFile(String path) {
        if (path == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        this.lines = new ArrayList();
        this.path = path;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.lines.iterator();
        while (iterator.hasNext()) {
            PathEntry line = (PathEntry) iterator.next();
            builder.append(line);
            builder.append('\n');
        }

        return builder.toString();
    }

    @SneakyThrows
    public byte[] toBytes(ByteLineDecoder decoder) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        byte[] content;
        // Each line gets a trailing newline, including the last; an empty file yields no bytes.
        for (Iterator iterator = this.lines.iterator(); iterator.hasNext(); bytes.write('\n')) {
            PathEntry line = (PathEntry) iterator.next();

            try {
                content = line.encode(decoder);
                bytes.write(content);
            }
            catch (IOException e) {
                // IOException is wrapped as an unchecked VcsException.
                throw VcsException.wrap(e);
            }
        }

        content = bytes.toByteArray();
        return content;
    }


    /**
     * The bytes of the file, its paths written in the given encoding.
     */
    public byte[] toBytes(String encoding) {
        return toBytes(new PercentEncoder(encoding));
    }

    public String getPath() {
        String path = this.path;
        if (path == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return path;
    }

    public List getLines() {
        return this.lines;
    }

    public void addLine(PathEntry entry) {
        this.lines.add(entry);
    }
}

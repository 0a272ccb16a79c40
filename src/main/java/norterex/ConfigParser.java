package norterex;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

/**
 * A config parser.
 */
public class ConfigParser {

    @SneakyThrows
    public static IgnoreFile parseIgnoreFile(String path, byte[] rawBytes, ByteLineDecoder decoder) {
        try {
            return (IgnoreFile) parseFile(path, rawBytes, ConfigType.GIT_IGNORE, decoder);
        }
        catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

    @SneakyThrows
    public static AttributesFile parseAttributesFile(String path, byte[] rawBytes, ByteLineDecoder decoder) {
        try {
            return (AttributesFile) parseFile(path, rawBytes, ConfigType.GIT_ATTRIBUTES, decoder);

        }
        catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

    private static AttributeFile parseFile(String path, byte[] rawBytes, ConfigType type, ByteLineDecoder decoder) throws IOException {

        AttributeFile file = createFile(path, type);
        List lines = EolUtils.splitLines(rawBytes, decoder);
        addLines(file, lines, type);
        return file;
    }

    public static AttributeFile addLines(AttributeFile file, List lines, ConfigType type) {
        Iterator iterator = lines.iterator();

        while (iterator.hasNext()) {
            String lineText = (String) iterator.next();
            // Each line is trimmed, and blank lines are still added as entries.
            String trimmedText = lineText.trim();
            PathEntry line = createLine(type);
            line.setPath(trimmedText);
            file.addLine(line);
        }

        return file;
    }

    public static AttributeFile createFile(String path, ConfigType type) {
        switch (type) {
            case GIT_IGNORE:
                return new IgnoreFile(path);
            case GIT_ATTRIBUTES:
                return new AttributesFile(path);
            default:
                // Only the two ConfigType values are supported.
                throw new UnsupportedOperationException();
        }
    }

    private static PathEntry createLine(ConfigType type) {
        switch (type) {
            case GIT_IGNORE:
                return new IgnoreLine();
            case GIT_ATTRIBUTES:
                return new AttributeLine();
            default:
                throw new UnsupportedOperationException();
        }
    }
}

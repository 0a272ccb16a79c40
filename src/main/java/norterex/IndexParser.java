package norterex;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a cached Mercurial dirstate: 40 bytes of parent ids, then per file a state byte, mode,
 * size, modification time, name length and the name (a copy source follows a NUL byte).
 */
final class IndexParser {
    private final Map changes;

    private IndexParser(Map changes) {
        this.changes = changes;
    }

    @NotNull
    public static IndexParser parse(@NotNull InputStream stream) throws OperationException {
        final Map changes = new HashMap();
        final DataInputStream in = new DataInputStream(stream);
        try {
            // The parent ids are skipped; only the file records are used.
            in.readFully(new byte[40]);
            while (true) {
                final int state;
                try {
                    // End of input is expected only here, before a record; an end inside a record
                    // fails as an IOException.
                    state = in.readUnsignedByte();
                } catch (EOFException end) {
                    break;
                }
                // Mode, size and mtime are read as big-endian ints and dropped.
                in.readInt(); // mode
                in.readInt(); // size
                in.readInt(); // mtime
                // The length counts all name bytes, including a copy source after the NUL.
                final byte[] name = new byte[in.readInt()];
                in.readFully(name);
                String path = new String(name, StandardCharsets.UTF_8);
                // A NUL byte stays a single char in UTF-8, so cutting the string equals cutting
                // the bytes: "b.txt\0a.txt" keeps "b.txt".
                final int copySource = path.indexOf('\0');
                if (copySource >= 0) {
                    path = path.substring(0, copySource);
                }
                // A later record of the same path replaces the earlier one.
                changes.put(VfsPath.create(path), toState((char) state));
            }
        } catch (IOException e) {
            throw new OperationException("Cannot read the cached dirstate: " + e.getMessage());
        }
        return new IndexParser(changes);
    }

    private static FileState toState(char state) {
        switch (state) {
            case 'a':
                return FileState.ADDED;
            case 'r':
                return FileState.REMOVED;
            case 'm':
                return FileState.MODIFIED;
            // Any other state byte counts as UNCHANGED.
            default:
                return FileState.UNCHANGED;
        }
    }

    /**
     * The entries by path, each with its state in the dirstate.
     */
    @NotNull
    public Map getChanges() {
        return changes;
    }
}

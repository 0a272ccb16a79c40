package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stores the first reported commit in slot 0 and cancels the walk, so only the earliest change is
 * kept; the array must be allocated by the caller.
 */
final class RecordingUpdateListener implements PatternChangeValidator {

    ObjectKey[] recordedCommits;

    public void validate(@NotNull final ObjectKey commitOid, @NotNull final ConfigType type,
                         final AttributeFile oldFile, final AttributeFile newFile,
                         @NotNull final List oldEntries, @NotNull final List newEntries)
    throws CancelException {
        recordedCommits[0] = commitOid;
        throw new CancelException();
    }
}

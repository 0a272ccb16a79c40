package norterex;

import java.util.List;

/**
 * Stops the walk over the pushed history at the first change of ignore or attribute patterns,
 * and records the file and the first pattern that changed for the push warning.
 */
final class PropertyChangeVisitor implements PatternChangeValidator {
    private final ValueHolder attribute;
    private final ValueHolder pattern;

    /**
     * The task that checks the push conditions hands the holders that its result reads.
     */
    PropertyChangeVisitor(ConditionsTask owner, ValueHolder attribute, ValueHolder pattern) {
        this.attribute = attribute;
        this.pattern = pattern;
    }

    public void validate(ObjectKey commit, ConfigType configType, AttributeFile oldFile, AttributeFile newFile, List oldPatterns, List newPatterns) throws CancelException {
        AttributeFile file = newFile != null ? newFile : oldFile;
        attribute.setValue(file != null ? file.getPath() : null);
        pattern.setValue(firstChange(oldPatterns, newPatterns));
        throw new CancelException("Pattern change in " + attribute.getValue());
    }

    /**
     * The first pattern, in file order, whose position differs between both lists; an added line
     * at the end gives the added pattern, a removed one the removed pattern.
     */
    private static String firstChange(List oldPatterns, List newPatterns) {
        int size = Math.min(oldPatterns.size(), newPatterns.size());
        for (int i = 0; i < size; i++) {
            PathEntry newEntry = (PathEntry) newPatterns.get(i);
            if (!((PathEntry) oldPatterns.get(i)).samePattern(newEntry)) {
                return newEntry.getPath();
            }
        }
        if (newPatterns.size() > size) {
            return ((PathEntry) newPatterns.get(size)).getPath();
        }
        return oldPatterns.size() > size ? ((PathEntry) oldPatterns.get(size)).getPath() : null;
    }
}

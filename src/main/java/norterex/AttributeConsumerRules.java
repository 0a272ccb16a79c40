package norterex;

import java.util.List;

import org.eclipse.jgit.attributes.Attribute;

/**
 * Feeds the attributes that apply to one path to an {@link AttributeConsumer}. The walk goes from
 * the deepest attributes file and its last line upwards, so the setting that wins reaches the
 * consumer first; it stops once the consumer is complete.
 */
public final class AttributeConsumerRules extends AttributeFileVisitor {

    private final AttributeConsumer consumer;
    private String relativePath;

    public static AttributeConsumerRules of(String path, AttributeConsumer consumer) {
        return new AttributeConsumerRules(path, consumer);
    }

    private AttributeConsumerRules(String path, AttributeConsumer consumer) {
        super(path);
        if (consumer == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.consumer = consumer;
        // Until enterDirectory runs, the path is matched exactly as given.
        this.relativePath = path;
    }

    @Override
    public boolean isSummary() {
        return true;
    }

    @Override
    public boolean matchesDirectory(AttributeFile file) {
        return PathUtil.isWithin(name, file.getPath(), false);
    }

    @Override
    public boolean visitEntry(AttributeFile file, PathEntry pathEntry) {
        // Checked before each line, so a consumer that is already complete ends the walk; false
        // stops the visit.
        if (this.consumer.isComplete()) {
            return false;
        }
        IgnorePattern pattern = pathEntry.getPattern();
        // Lines without a pattern, negated patterns (not allowed in attributes files) and lines
        // that are no attribute lines set nothing.
        if (pattern == null || pattern.isNegated() || !(pathEntry instanceof AttributeLine)) {
            return true;
        }
        // Matched against the path relative to the directory of the attributes file, as set in
        // enterDirectory.
        if (!pattern.matches(this.relativePath)) {
            return true;
        }
        List attributes = ((AttributeLine) pathEntry).getAttributes();
        // Within a line a later attribute overrides an earlier one of the same name.
        for (int i = attributes.size() - 1; i >= 0; --i) {
            this.consumer.accept((Attribute) attributes.get(i));
            if (this.consumer.isComplete()) {
                // Completion is checked after every attribute, so the rest of the line is not fed
                // once the consumer has all it needs.
                return false;
            }
        }
        return true;
    }

    @Override
    public void enterDirectory(AttributeFile file) {
        // A null relative path becomes "" only when the path is that directory itself; patterns
        // then see the empty path. Any other null stays null.
        this.relativePath = PathUtil.relativeTo(file.getPath(), name);
        if (this.relativePath == null && name.equals(file.getPath())) {
            this.relativePath = "";
        }
    }

    @Override
    public void leaveDirectory(AttributeFile file) {
    }

    @Override
    public void enterTree(FileList tree) {
    }

    @Override
    public void leaveTree(FileList tree) {
    }
}

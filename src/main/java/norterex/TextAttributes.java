package norterex;

import org.eclipse.jgit.attributes.Attribute;
import org.eclipse.jgit.attributes.AttributeValue;

/**
 * Text attributes.
 */
public class TextAttributes implements AttributeConsumer {

    private AttributeValue textValue;
    private AttributeValue eolValue;
    private AttributeValue svnEolValue;
    private AttributeValue diffValue;
    private AttributeValue mergeValue;
    private boolean hasText = false;
    private boolean hasEol = false;
    private boolean hasSvnEol = false;
    private boolean hasDiff = false;
    private boolean hasMerge = false;

    @Override
    public boolean isComplete() {
        // Never complete, so the caller offers every attribute.
        return false;
    }

    @Override
    public void accept(Attribute attribute) {
        // Only the first value seen for each name is kept.
        if (!this.hasText && "text".equals(attribute.getName())) {
            this.textValue = attribute.getValue();
            this.hasText = true;
        }
        else if (!this.hasEol && "eol".equals(attribute.getName())) {
            this.eolValue = attribute.getValue();
            this.hasEol = true;
        }
        else if (!this.hasSvnEol && "svneol".equals(attribute.getName())) {
            this.svnEolValue = attribute.getValue();
            this.hasSvnEol = true;
        }
        else if (!this.hasDiff && "diff".equals(attribute.getName())) {
            this.diffValue = attribute.getValue();
            this.hasDiff = true;
        }
        else if (!this.hasMerge && "merge".equals(attribute.getName())) {
            this.mergeValue = attribute.getValue();
            this.hasMerge = true;
        }
    }

    public AttributeValue getEolValue() {
        return this.eolValue;
    }

    public AttributeValue getTextValue() {
        return this.textValue;
    }

    public AttributeValue getEolOrUnspecified() {
        // Returns AttributeValue.UNSET when no eol attribute was seen.
        AttributeValue value = this.eolValue == null ? AttributeValue.UNSET : this.eolValue;
        if (value == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return value;
    }

    public AttributeValue getTextOrUnspecified() {
        AttributeValue value = this.textValue == null ? AttributeValue.UNSET : this.textValue;
        if (value == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return value;
    }

    public AttributeValue getSvnEolOrUnspecified() {
        AttributeValue value = this.svnEolValue == null ? AttributeValue.UNSET : this.svnEolValue;
        if (value == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return value;
    }
}

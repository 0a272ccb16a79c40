package norterex;

import org.eclipse.jgit.attributes.Attribute;

/**
 * An attribute consumer.
 */
public interface AttributeConsumer {

    void accept(Attribute item);

    /**
     * When true, a caller can stop feeding attributes.
     */
    boolean isComplete();

}

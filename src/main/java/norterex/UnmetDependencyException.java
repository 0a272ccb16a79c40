package norterex;

import java.util.Collection;
import java.util.Iterator;

/**
 * Thrown when a dcommit would leave out branches that a merge commit depends on.
 */
public class UnmetDependencyException
    extends VcsException
{
    private final Collection dependencies;
    
    public UnmetDependencyException(Collection unmetDependencies)
    {
        super(buildMessage(unmetDependencies));
        this.dependencies = unmetDependencies;
    }
    
    private static String buildMessage(Collection unmetDependencies)
    {
        StringBuilder builder =
            new StringBuilder("Merge commit depends on other branches which have not been included for this dcommit: ");
        // Every element must be a SkippedRef; any other element fails with a ClassCastException.
        for (Iterator iterator = unmetDependencies.iterator(); iterator.hasNext();) {
            SkippedRef skippedRef = (SkippedRef)iterator.next();
            builder.append(skippedRef.getRef());
            // Each ref is followed by a space, so the message always ends with one.
            builder.append(' ');
        }
        return builder.toString();
    }
}

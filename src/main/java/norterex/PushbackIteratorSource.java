package norterex;

/**
 * Narrows open() so that the returned iterator supports push-back.
 */
public interface PushbackIteratorSource extends IteratorSource {
    PushbackEntryIterator open() throws VcsException;
}

package norterex;

/**
 * Iterator that lets callers push items back; pushed items come out first, last pushed first,
 * before the source resumes.
 */
public class PushbackIterator implements PushbackEntryIterator {
    private final EntryIterator source;
    private final java.util.Stack pushedBack;

    public PushbackIterator(EntryIterator source) {
        this.source = source;
        pushedBack = new java.util.Stack();
    }

    public boolean hasNext() {
        return pushedBack.size() > 0 || source.hasNext();
    }

    public Object next() {
        return pushedBack.size() > 0 ? pushedBack.pop() : source.next();
    }

    public void push(Object item) {
        pushedBack.push(item);
    }
}

package norterex;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Computes each element one step ahead. nextReady is null before the first lookup, FALSE while
 * none is ready, and TRUE when one is.
 */
public abstract class AbstractLookaheadIterator implements Iterator {
    private Boolean nextReady;
    private Object nextValue;

    protected abstract void computeNext();

    protected AbstractLookaheadIterator() {
    }

    public boolean hasNext() {
        if (nextReady == null)
            advance();
        return isNextReady();
    }

    public Object next() {
        if (!hasNext())
            throw new NoSuchElementException();

        Object next = nextValue;
        // The following value is computed right away, so computeNext runs once per next call, plus
        // once more at the end.
        advance();
        return next;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    protected final void setNext(Object next) {
        nextValue = next;
        nextReady = Boolean.TRUE;
    }

    protected final boolean isNextReady() {
        return nextReady == Boolean.TRUE;
    }

    private void advance() {
        // computeNext must call setNext to provide a value; if it does not, iteration ends.
        nextReady = Boolean.FALSE;
        computeNext();
    }
}

package org.tmatesoft.hg.util;

/**
 * Stand-in for the hg4j library (not served by any registry): two values returned together.
 */
public final class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }

    @Override
    public String toString() {
        return "<" + first + ":" + second + ">";
    }
}

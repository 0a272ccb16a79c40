package org.tmatesoft.hg.util;

/**
 * Stand-in for the hg4j library (not served by any registry): how an operation on one item ended,
 * with a message when it failed.
 */
public final class Outcome {
    public enum Kind {
        Success, Failure
    }

    private final Kind kind;
    private final String message;

    public Outcome(Kind kind, String message) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public String toString() {
        return kind + (message != null ? ": " + message : "");
    }
}

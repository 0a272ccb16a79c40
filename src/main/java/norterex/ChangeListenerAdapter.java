package norterex;

/**
 * Ordering key handed to {@link Validator#prepare}: instances compare by their priority.
 */
final class ChangeListenerAdapter implements Comparable {
    private final int priority;

    ChangeListenerAdapter(int priority) {
        this.priority = priority;
    }

    public int compareTo(Object other) {
        // Integer.compare cannot overflow as subtracting priorities could; equals and hashCode
        // agree with this ordering.
        return Integer.compare(priority, ((ChangeListenerAdapter) other).priority);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChangeListenerAdapter && ((ChangeListenerAdapter) other).priority == priority;
    }

    @Override
    public int hashCode() {
        return priority;
    }
}

package norterex;

/**
 * A test on a value. Renderers get one to ask whether the state it stands for, such as
 * a selected or focused cell, is met.
 */
public abstract class Condition {

    protected abstract boolean test(Object value);

    public final boolean accepts(Object value) {
        return test(value);
    }

    /**
     * Whether the condition holds without a particular value.
     */
    public boolean isMet() {
        // Tests with null, so every test implementation must accept a null value.
        return test(null);
    }
}

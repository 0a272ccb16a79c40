package norterex;

import org.jetbrains.annotations.NotNull;

public final class PositionTracker {

    final LabelTarget output;

    /**
     * The field is created with the widest expected text so its initial size fits typical
     * positions.
     */
    public PositionTracker(FormBuilder formBuilder) {
        if (formBuilder == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        this.output = formBuilder.addField(formatPosition(99999, 999));
    }

    @NotNull
    public PositionSink createSink() {
        PositionSinkImpl positionSinkImpl = new PositionSinkImpl(this);
        if (positionSinkImpl == null) throw new IllegalStateException("@NotNull method must not return null");
        return positionSinkImpl;
    }

    /**
     * Formats as line:column, e.g. 12:5.
     */
    final String formatPosition(int i, int i2) {
        return i + ":" + i2;
    }
}

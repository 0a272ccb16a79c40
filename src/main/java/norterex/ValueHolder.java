package norterex;

/**
 * Mutable holder for a single value; with validateOnSet, null is rejected on every set, including
 * the constructor.
 */
public class ValueHolder {

	private Object value;

	private final boolean validateOnSet;

	public ValueHolder() {
		this(null, false);
	}

	public ValueHolder(Object value) {
		this(value, false);
	}

	public ValueHolder(Object value, boolean validateOnSet) {
		this.validateOnSet= validateOnSet;
		setValue(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
	
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		if (validateOnSet) {
			Guard.requireNonNull(value);
		}
		this.value= value;
	}

}

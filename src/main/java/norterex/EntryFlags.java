package norterex;

/**
 * The flags of a model entry as a bit set; NONE has no flag set.
 */
public final class EntryFlags {
	public static final EntryFlags NONE = new EntryFlags(0);

	private final int bits;

	private EntryFlags(int bits) {
		this.bits = bits;
	}

	public static EntryFlags of(int bits) {
		// Zero always maps to the shared NONE; since equality compares bits, other instances still
		// compare equal.
		return bits == 0 ? NONE : new EntryFlags(bits);
	}

	public boolean isSet(int flag) {
		// Every bit of flag must be set: for bits 101, isSet(001) is true and isSet(011) false;
		// isSet(0) is always true.
		return (bits & flag) == flag;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EntryFlags && ((EntryFlags) o).bits == bits;
	}

	@Override
	public int hashCode() {
		return bits;
	}

	@Override
	public String toString() {
		return "EntryFlags[" + Integer.toBinaryString(bits) + "]";
	}
}

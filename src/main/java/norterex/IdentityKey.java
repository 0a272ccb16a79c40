package norterex;

/**
 * Wrapper that equates keys only when they are the same object; null is allowed.
 */
final class IdentityKey {

	private final Object referent;

	private final int identityHash;

	IdentityKey(Object referent) {
		this.referent= referent;
		// Computed once, since hashCode() must stay constant while the key sits in a map.
		this.identityHash= System.identityHashCode(referent);
	}

	/*package*/ final Object getReferent() {
		return referent;
	}

    public int hashCode() {
        return identityHash;
    }

	public boolean equals(Object o) {
		if ((o == null) || (o.getClass() != this.getClass())) {
			return false;
		}
		return (this.referent == ((IdentityKey) o).referent);
	}

}

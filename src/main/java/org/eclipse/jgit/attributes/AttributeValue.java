package org.eclipse.jgit.attributes;

import org.eclipse.jgit.util.CompareUtils;

public final class AttributeValue {
	final private String rawValue;
	final private String displayValue;

	/**
	 * SET and UNSET have no raw value and differ only by display text, so a string value "SET"
	 * still differs from SET by its raw value.
	 */
	public final static AttributeValue SET = new AttributeValue(null, "SET");
	public final static AttributeValue UNSET = new AttributeValue(null, "UNSET");

	public static AttributeValue fromString(String value) {
		if (value == null) {
			throw new IllegalArgumentException();
		} else {
			return new AttributeValue(value, value);
		}
	}

	private AttributeValue(String rawValue, String displayValue) {
		this.rawValue = rawValue;
		this.displayValue = displayValue;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		AttributeValue v = (AttributeValue) o;
		if (!CompareUtils.areEqual(this.displayValue, v.displayValue)) {
			return false;
		}
		if (!CompareUtils.areEqual(this.rawValue, v.rawValue)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes by display text alone; equal values always share it.
		return this.displayValue.hashCode();
	}

	@Override
	public String toString() {
		return displayValue;
	}

	public String getRawValue() {
		return rawValue;
	}
}

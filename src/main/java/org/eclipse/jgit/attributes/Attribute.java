package org.eclipse.jgit.attributes;

import org.eclipse.jgit.util.CompareUtils;

public class Attribute {
	private final String name;
	private final AttributeValue value;

	public Attribute(String name, AttributeValue value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		// Exact class comparison, so a subclass is never equal to an Attribute.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		Attribute a = (Attribute) o;
		if (!CompareUtils.areEqual(name, a.getName())) {
			return false;
		}
		if (!CompareUtils.areEqual(value, a.getValue())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// A null value means "unspecified" and hashes by name alone.
		if (value != null) {
			return this.name.hashCode() ^ this.value.hashCode();
		} else {
			return this.name.hashCode();
		}
	}

	/**
	 * Gives back the gitattributes form: "name", "-name", "!name" or "name=value".
	 */
	public String format() {
		if (value == AttributeValue.SET) {
			return name;
		}
		if (value == AttributeValue.UNSET) {
			return "-" + name;
		}
		if (value == null) {
			return "!" + name;
		}
		return name + "=" + value;
	}

	@Override
	public String toString() {
		return format();
	}

	public String getName() {
		return name;
	}

	public AttributeValue getValue() {
		return value;
	}
}

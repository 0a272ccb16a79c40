package org.eclipse.jgit.attributes;

/**
 * Keeps the value of the first attribute with the wanted name, then stops the walk.
 */
public class AttributeValueCollector implements AttributesCollector {
	private String attributeName;
	private AttributeValue attributeValue;

	public AttributeValueCollector(String attributeName) {
		this.attributeName = attributeName;
	}

	public AttributeValue getAttributeValue() {
		return attributeValue;
	}

	public boolean collect(Attribute a) {
		if (attributeName.equals(a.getName())) {
			attributeValue = a.getValue();
			return false;
		}
		return true;
	}
}

package norterex;

import org.eclipse.jgit.attributes.Attribute;
import org.eclipse.jgit.attributes.AttributeValue;
import org.eclipse.jgit.attributes.AttributesCollector;

/**
 * Collects the text and eol attributes for one path.
 */
class EolAttributesCollector implements AttributesCollector {
	
	private AttributeValue textValue = null;
	private AttributeValue eolValue = null;
	private boolean textSet = false;
	private boolean eolSet = false;
	
	/* keeps only the first "text" and the first "eol" attribute */
	public boolean collect(Attribute attr) {
		String name = attr.getName();
		if (!textSet && "text".equals(name)) {
			textSet = true;
			textValue = attr.getValue();
		} else if (!eolSet && "eol".equals(name)) {
			eolSet = true;
			eolValue = attr.getValue();
		}
		return true;
	}
	
	public AttributeValue getTextValue() {
		return textValue;
	}

	public AttributeValue getEolValue() {
		return eolValue;
	}
}

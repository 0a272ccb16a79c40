package norterex;

/**
 * Set chain node: maskedKey is used for lookup and element is returned to callers.
 */
class SetNode {

	final int hash;

	final Object maskedKey;

	Object element;

	SetNode next;

	SetNode(int hash, Object maskedKey, Object element, SetNode next) {
		this.hash= hash;
		this.maskedKey= maskedKey;
		this.element= element;
		this.next= next;
	}

	public Object getKey() {
		return StrategyHashSet.unmaskNull(maskedKey);
	}

	public Object getElement() {
		return element;
	}

	@Override
	public String toString() {
		return getKey() + "=" + getElement();
	}

}

package norterex;

/**
 * Creates the blank evaluation state that readFrom fills for the stored "L" element.
 */
final class ListSettingsFactory implements ObjectFactory {
	/**
	 * A new instance is made on each call, so each stored element is read into its own state.
	 */
	public Persistable create() {
		return new EvaluationState();
	}
}

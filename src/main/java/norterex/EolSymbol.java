package norterex;

/**
 * Enum used to represent the symbols which can be fed into the line separator detection state machine.
 *
 */
enum EolSymbol {
	/**
	 * SYMBOL is any byte other than CR or LF.
	 */
	SYMBOL,
	CR,
	LF,
	EOF
}

package norterex;

/**
 * RECEIVED_CR holds a CR until the next symbol shows whether it starts CRLF.
 */
enum EolState {
	MAIN,
	RECEIVED_CR,
	FINISHED
}

package norterex;

/**
 * Every byte other than CR and LF counts as SYMBOL.
 */
enum EolSymbol2 {SYMBOL, CR, LF, EOF}

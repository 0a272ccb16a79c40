package norterex;

/**
 * Each CR is held until the next symbol shows whether it began a CRLF or stood alone.
 */
class EolStateMachine {
	private EolState state = EolState.MAIN;

	private boolean sawLf = false, sawLoneCr = false, sawCrLf = false;

	public boolean hasLf() {
		return sawLf;
	}

	public boolean hasLoneCr() {
		return sawLoneCr;
	}

	public boolean hasCrLf() {
		return sawCrLf;
	}

	/**
	 * Example: "a\r\r\nb" sets both sawLoneCr and sawCrLf.
	 */
	public void process(byte b) {
		final EolSymbol symbol = classify(b);
		dispatch(symbol);
	}

	/**
	 * EOF flushes a pending CR as a lone CR; dispatch after this fails.
	 */
	public void finish() {
		dispatch(EolSymbol.EOF);
		LogHolder.check(isFinished());
	}

	public boolean isFinished() {
		return (state == EolState.FINISHED);
	}

	private EolSymbol classify(byte b) {
		switch (b) {
		case '\r':
			return EolSymbol.CR;
		case '\n':
			return EolSymbol.LF;
		default:
			return EolSymbol.SYMBOL;
		}
	}

	private void dispatch(EolSymbol symbol) {
		switch (state) {
		case MAIN:
			handleMain(symbol);
			break;
		case RECEIVED_CR:
			handleReceivedCr(symbol);
			break;
		case FINISHED:
			LogHolder.fail("Eols detection is already finished, can't process new symbols");
			break;
		}
	}

	private void handleMain(EolSymbol symbol) {
		switch (symbol) {
		case SYMBOL:
			break;
		case CR:
			state = EolState.RECEIVED_CR;
			break;
		case LF:
			sawLf = true;
			break;
		case EOF:
			state = EolState.FINISHED;
			break;
		}
	}

	private void handleReceivedCr(EolSymbol symbol) {
		switch (symbol) {
		case SYMBOL:
			sawLoneCr = true;
			state = EolState.MAIN;
			break;
		// The first CR stands alone; the new CR stays pending.
		case CR:
			sawLoneCr = true;
			break;
		case LF:
			sawCrLf = true;
			state = EolState.MAIN;
			break;
		case EOF:
			sawLoneCr = true;
			state = EolState.FINISHED;
			break;
		}
	}
}

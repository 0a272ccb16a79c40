package norterex;

/**
 * Implements a parser which is fed with bytes using feed() and detects line separators in the text stream by using a
 * simple state machine (the found occurrences are exposed by getXXX() members after finish() has been called).
 *
 */
class EolDetector {
	EolDetector() {
	}

	public boolean getSawLf() {
		return this.sawLf;
	}

	public boolean getSawCr() {
		return this.sawCr;
	}

	public boolean getSawCrLf() {
		return this.sawCrLf;
	}

	public void feed(byte b) {
		EolSymbol symbol = classify(b);
		transition(symbol);
	}

	public void finish() {
		transition(EolSymbol.EOF);
		Guard.require(isFinished());
	}

	public boolean isFinished() {
		return this.state == EolState.FINISHED;
	}

	private EolSymbol classify(byte b) {
		switch (b) {
			case 10:
				return EolSymbol.LF;

			case 13:
				return EolSymbol.CR;

			default:
				return EolSymbol.SYMBOL;
		}

	}

	private void transition(EolSymbol symbol) {
		switch (this.state) {
			case MAIN:
				transitionMain(symbol);
				break;

			case RECEIVED_CR:
				transitionReceivedCr(symbol);
				break;

			case FINISHED:
				// Feeding after finish() is an error rather than ignored.
				throw new CheckFailedException("Eols detection is already finished, can't process new symbols");
		}
	}

	private void transitionReceivedCr(EolSymbol symbol) {
		switch (symbol) {
			// The first CR is counted alone, and the state waits on the second CR.
			case CR:
				this.sawCr = true;
				break;

			case LF:
				this.sawCrLf = true;
				// CR followed by LF counts only as CRLF, never as a lone CR.
				this.state = EolState.MAIN;
				break;

			case SYMBOL:
				this.sawCr = true;
				this.state = EolState.MAIN;
				break;

			case EOF:
				this.sawCr = true;
				this.state = EolState.FINISHED;
				break;
		}
	}

	private void transitionMain(EolSymbol symbol) {
		switch (symbol) {
			case CR:
				this.state = EolState.RECEIVED_CR;
				break;

			case LF:
				this.sawLf = true;
				break;

			case EOF:
				this.state = EolState.FINISHED;
				break;
		}
	}

	private EolState state = EolState.MAIN;
	private boolean sawLf = false;
	private boolean sawCr = false;
	private boolean sawCrLf = false;
}

package norterex;

/**
 * Reports which line-end kinds appeared in the fed bytes. Any query finishes the detection, so
 * feeding after a query fails.
 */
public class EolStyleDetector {
	private final EolStateMachine stateMachine;

	public EolStyleDetector() {
		stateMachine = new EolStateMachine();
	}

	public boolean hasAnyEol() {
		return hasCr() || hasLf() || hasCrLf();
	}

	/**
	 * True when at least two of the three kinds (LF, CRLF, lone CR) occur.
	 */
	public boolean hasMixedEols() {
		return (hasCr() && hasLf()) || (hasCrLf() && hasLf()) || (hasCrLf() && hasCr());
	}

	/**
	 * Caller must ensure at least one line end and no mix; text with only lone CRs yields UNSET.
	 */
	public EolStyle detectEol() {
		// Both checks finish the detection, so no more bytes may be fed afterwards.
		LogHolder.check(hasAnyEol());
		LogHolder.check(!hasMixedEols());
		// LF is tested first; with no mix, only one kind is present anyway.
		if (hasLf()) {
			return EolStyle.LF;
		} else if (hasCrLf()) {
			return EolStyle.CRLF;
		} else {
			return EolStyle.UNSET;
		}
	}

	public boolean hasLf() {
		ensureFinished();
		return stateMachine.hasLf();
	}

	public boolean hasCr() {
		ensureFinished();
		return stateMachine.hasLoneCr();
	}

	public boolean hasCrLf() {
		ensureFinished();
		return stateMachine.hasCrLf();
	}

	/**
	 * The bytes go through one state machine in order, so splitting the content between calls does
	 * not change the result.
	 */
	public void feed(byte[] data, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			stateMachine.process(data[i]);
		}
	}

	private void ensureFinished() {
		if (!isFinished()) {
			finishDetection();
		}
	}

	private boolean isFinished() {
		return stateMachine.isFinished();
	}

	private void finishDetection() {
		stateMachine.finish();
	}
}

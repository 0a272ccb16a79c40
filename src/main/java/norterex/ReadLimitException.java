package norterex;

import java.io.IOException;

/**
 * Being an IOException, it passes through any code that already handles read failures.
 */
public final class ReadLimitException extends IOException {
	public ReadLimitException(String aMessage) {
		super(aMessage);
	}
}

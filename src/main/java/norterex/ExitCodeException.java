package norterex;

import java.io.IOException;

public final class ExitCodeException extends IOException
{
	private final int exitCode;


	/**
	 * Keeps the parent's message and cause and adds the process exit code.
	 */
	ExitCodeException(IOException parent, int exitCode)
	{
		super(parent.getMessage(), parent);
		this.exitCode = exitCode;
	}


	public int getExitCode()
	{
		return exitCode;
	}
}

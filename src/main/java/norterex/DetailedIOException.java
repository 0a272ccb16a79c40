package norterex;

import java.io.IOException;

final class DetailedIOException extends IOException
{
	final String detail;


	/**
	 * The detail lives only in this field; the exception message stays null.
	 */
	DetailedIOException(String detail)
	{
		this.detail = detail;
	}
}

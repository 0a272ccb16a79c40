package com.miratra.dvcs.transport.ssh;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norterex.LogManager;
import norterex.LogSink;
import norterex.SystemProperties;

/**
 * Gives the options of a host from the user's OpenSSH configuration (~/.ssh/config), read anew
 * for each connection: IdentityFile and HostKeyAlgorithms of the first matching Host sections, as
 * ssh itself takes them.
 */
final class SshOptionsRegistry
{
	private static final LogSink log = LogManager.getLogSink( "norterex.ssh.client" );
	private static final SshOptionsRegistry INSTANCE = new SshOptionsRegistry( new File( SystemProperties.USER_HOME, ".ssh/config" ) );

	private final File configFile;

	private SshOptionsRegistry( File configFile )
	{
		this.configFile = configFile;
	}

	static SshOptionsRegistry getInstance()
	{
		return INSTANCE;
	}

	SshOptions getOptions( String user, String host, Integer port )
	{
		List hostKeyAlgorithms = null;
		File identityFile = null;
		// Without a config file: all algorithms and no identity file.
		if ( !configFile.isFile() )
		{
			return new SshOptions( null, null );
		}
		try
		{
			final BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream( configFile ), "UTF-8" ) );
			try
			{
				// Options before the first Host line apply to every host.
				boolean matching = true;
				for ( String line = reader.readLine(); line != null; line = reader.readLine() )
				{
					line = line.trim();
					if ( line.length() == 0 || line.startsWith( "#" ) )
					{
						continue;
					}
					// Keyword and value may be split by spaces or '=', as in "Port 22" or
					// "Port=22"; the limit of 2 keeps spaces inside the value.
					final String[] parts = line.split( "[\\s=]+", 2 );
					// Keywords are case-insensitive; values keep their case.
					final String keyword = parts[ 0 ].toLowerCase();
					final String value = parts.length > 1 ? unquote( parts[ 1 ].trim() ) : "";
					if ( "host".equals( keyword ) )
					{
						// Each Host line resets the matching state, so options apply only up to
						// the next Host line.
						matching = matchesHost( host, value.split( "\\s+" ) );
					}
					else if ( !matching )
					{
						continue;
					}
					else if ( "identityfile".equals( keyword ) && identityFile == null )
					{
						identityFile = new File( expand( value, user, host, port ) );
					}
					else if ( "hostkeyalgorithms".equals( keyword ) && hostKeyAlgorithms == null )
					{
						// For example "ssh-ed25519 , ssh-rsa" gives the list [ssh-ed25519,
						// ssh-rsa].
						hostKeyAlgorithms = new ArrayList( Arrays.asList( value.split( "\\s*,\\s*" ) ) );
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch ( IOException e )
		{
			// On a read failure the options found before it are still used.
			log.warn( "could not read " + configFile.getAbsolutePath(), e );
		}
		return new SshOptions( hostKeyAlgorithms, identityFile );
	}

	/**
	 * A host matches when one of the patterns matches it and no negated pattern does.
	 */
	private static boolean matchesHost( String host, String[] patterns )
	{
		boolean matched = false;
		for ( int i = 0; i < patterns.length; i++ )
		{
			final String pattern = patterns[ i ];
			if ( pattern.startsWith( "!" ) )
			{
				if ( matchesPattern( host, pattern.substring( 1 ) ) )
				{
					// A negated match rejects the host at once, whatever patterns matched before.
					return false;
				}
			}
			else if ( matchesPattern( host, pattern ) )
			{
				matched = true;
			}
		}
		return matched;
	}

	private static boolean matchesPattern( String host, String pattern )
	{
		// Only * and ? are wildcards, the rest is quoted: "*.example.org" matches
		// "git.example.org" but not "example.org".
		final StringBuilder regex = new StringBuilder();
		for ( int i = 0; i < pattern.length(); i++ )
		{
			final char c = pattern.charAt( i );
			if ( c == '*' )
			{
				regex.append( ".*" );
			}
			else if ( c == '?' )
			{
				regex.append( '.' );
			}
			else
			{
				regex.append( java.util.regex.Pattern.quote( String.valueOf( c ) ) );
			}
		}
		// Case is ignored, as in host names.
		return java.util.regex.Pattern.compile( regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE ).matcher( host ).matches();
	}

	private static String expand( String path, String user, String host, Integer port )
	{
		String result = path;
		// Only ~ alone or a leading ~/ is expanded; a form like ~user stays as written.
		if ( result.startsWith( "~/" ) || result.equals( "~" ) )
		{
			result = SystemProperties.USER_HOME + result.substring( 1 );
		}
		result = result.replace( "%d", SystemProperties.USER_HOME ).replace( "%u", user ).replace( "%h", host );
		// Without a port, %p is left as it is.
		if ( port != null )
		{
			result = result.replace( "%p", port.toString() );
		}
		return result.replace( "%%", "%" );
	}

	private static String unquote( String value )
	{
		// Only a value wrapped in a pair of double quotes is unquoted; a lone quote stays.
		if ( value.length() >= 2 && value.startsWith( "\"" ) && value.endsWith( "\"" ) )
		{
			return value.substring( 1, value.length() - 1 );
		}
		return value;
	}
}

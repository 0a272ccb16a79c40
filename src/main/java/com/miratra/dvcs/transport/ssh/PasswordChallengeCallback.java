package com.miratra.dvcs.transport.ssh;

import com.trilead.ssh2.InteractiveCallback;

/**
 * Answers keyboard-interactive challenges with the stored password only when exactly one prompt is
 * asked; otherwise it sends no answers.
 */
class PasswordChallengeCallback implements InteractiveCallback
{

	final SshAuthenticator authenticator;

	PasswordChallengeCallback( final SshAuthenticator authenticator )
	{
		this.authenticator = authenticator;
	}

	@SuppressWarnings( { "HardcodedLineSeparator" } )
	public String[] replyToChallenge( final String name, final String instruction, final int numPrompts, final String[] prompt, final boolean[] echo )
	{
		// This counts the prompt array itself, not numPrompts.
		return prompt.length == 1
		? new String[]{
			authenticator.password
		}
		: new String[ 0 ];
	}

}

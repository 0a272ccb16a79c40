package com.miratra.dvcs.transport.ssh;

import norterex.ObjectFactory;
import norterex.Persistable;

/**
 * Creates a blank SshSettings for SettingsBuilder to populate through readFrom.
 */
final class SshSettingsFactory implements ObjectFactory
{
	public Persistable create()
	{
		return new SshSettings();
	}
}

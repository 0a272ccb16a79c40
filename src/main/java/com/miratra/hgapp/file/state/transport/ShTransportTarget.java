package com.miratra.hgapp.file.state.transport;

import norterex.ExtensionConfig;
import norterex.SshConnectionOptions;

/**
 * Combines the SSH connection options with the extension configuration that ShTransportFactory and
 * ShExtensionProcess receive.
 */
public interface ShTransportTarget extends SshConnectionOptions, ExtensionConfig {
}

package com.miratra.hgapp.file.state.transport;

import norterex.Persistable;

/**
 * A store that is filled from the settings files and written back to them.
 */
public interface InitializableForSettings extends Persistable {
}

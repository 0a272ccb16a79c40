package org.tmatesoft.hg.internal;

import java.util.Collections;
import java.util.Map;

import org.tmatesoft.hg.util.LogFacility;

/**
 * Stand-in for the hg4j library (not served by any registry): the settings and the log that a
 * library call runs with. Missing properties fall back to the system properties.
 */
public class BasicSessionContext {
    private final Map<String, ?> properties;
    private final LogFacility log;

    public BasicSessionContext(LogFacility log) {
        this(null, log);
    }

    public BasicSessionContext(Map<String, ?> properties, LogFacility log) {
        this.properties = properties != null ? properties : Collections.<String, Object>emptyMap();
        this.log = log;
    }

    /**
     * The log given at creation; may be null when the caller wants no messages.
     */
    public LogFacility getLog() {
        return log;
    }

    public Object getConfigurationProperty(String name, Object defaultValue) {
        Object value = properties.get(name);
        if (value == null) {
            value = System.getProperty(name);
        }
        return value != null ? value : defaultValue;
    }
}

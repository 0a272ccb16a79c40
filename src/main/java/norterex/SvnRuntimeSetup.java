package norterex;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.svn.ISVNConnector;
import org.tmatesoft.svn.core.internal.io.svn.ISVNConnectorFactory;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Creates the connectors of svn:// repositories for SVNKit: plain sockets for svn://, the SSH or
 * tunnel connectors for svn+ssh:// and the other svn+ tunnels, as the repository's tunnel provider
 * configures them. Each connector made is logged.
 */
class SvnRuntimeSetup implements ISVNConnectorFactory {

  public ISVNConnector createConnector(SVNRepository repository) throws SVNException {
    // SVNKit's default factory picks the connector for the URL's scheme; this class only adds the
    // debug line naming the connector class.
    ISVNConnector connector = ISVNConnectorFactory.DEFAULT.createConnector(repository);
    LogHolder.getLogger().debug("Connecting to " + repository.getLocation() + " through " + connector.getClass().getSimpleName());
    return connector;
  }
}

package norterex;

import com.miratra.dvcs.transport.ssh.SshGateway;

/**
 * Immutable bundle of repository services; no argument is checked, so any getter may return null.
 */
public final class ServiceContext  {

	   private final RepositoryHandle repository;
	   private final ProjectList refs;
	   private final FrameOpener settings;
	   private final CacheStore cache;
	   private final BufferPool buffer;
	   private final FileLoader index;
	   private final SshGateway sshTransport;
	   private final Identity identity;
	   private final ProcessListener executor;
	   private final AppController application;


	   public ServiceContext(RepositoryHandle repository,
	                 ProjectList refs,
	                 FrameOpener settings,
	                 CacheStore cache,
	                 BufferPool buffer,
	                 FileLoader index,
	                 SshGateway sshTransport,
	                 Identity identity,
	                 ProcessListener executor,
	                 AppController application) {
	      this.repository = repository;
	      this.refs = refs;
	      this.settings = settings;
	      this.cache = cache;
	      this.buffer = buffer;
	      this.index = index;
	      this.sshTransport = sshTransport;
	      this.identity = identity;
	      this.executor = executor;
	      this.application = application;
	   }


	   public RepositoryHandle getRepository() {
	      return repository;
	   }


	   public ProjectList getRefs() {
	      return refs;
	   }


	   public FrameOpener getSettings() {
	      return settings;
	   }


	   public CacheStore getCache() {
	      return cache;
	   }


	   public BufferPool getBuffer() {
	      return buffer;
	   }


	   public SshGateway getSshTransport() {
	      return sshTransport;
	   }


	   public Identity getIdentity() {
	      return identity;
	   }


	   public ProcessListener getExecutor() {
	      return executor;
	   }


	   public FileLoader getIndex() {
	      return index;
	   }


	   /**
	    * The running application, which a later start asks to exit.
	    */
	   public AppController getApplication() {
	      return application;
	   }
	}

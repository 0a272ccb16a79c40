package norterex;

public abstract class AbstractRemoteRepoLister {
}

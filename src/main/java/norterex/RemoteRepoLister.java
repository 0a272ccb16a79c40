package norterex;

import java.io.IOException;
import java.util.List;

/**
 * Lists the repositories an account holds at a hosting provider.
 */
public interface RemoteRepoLister {
   /**
    * The repositories of the user at the host, as {@link RepositoryInfo} entries.
    */
   List listRepos(String host, String userName, String password) throws IOException;
}

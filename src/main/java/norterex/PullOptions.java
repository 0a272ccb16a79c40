package norterex;

import java.util.Map;

public class PullOptions {
		public final Map remoteMap;
		public final boolean pull;
		public final Boolean rebase;
		public final boolean remember;
		
		/**
		 * The fetch argument is stored as pull: true means integrate after fetching. The mode may
		 * be null, as on the multi-repository path.
		 */
		PullOptions(Map remoteMap, boolean fetch, Boolean mode, boolean remember) {
			this.remoteMap = remoteMap;
			this.pull = fetch;
			this.rebase = mode;
			this.remember = remember;
		}
	}

package norterex;

import org.tmatesoft.svn.core.ISVNCanceller;

/**
 * checkCancelled never throws, so operations given this canceller are never cancelled.
 */
final class NeverCancelled
  implements ISVNCanceller
{
  public void checkCancelled()
  {
  }
}

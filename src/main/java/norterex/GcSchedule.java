package norterex;

import java.util.Date;

/**
 * A planned garbage collection: its date and the action that runs it.
 */
public interface GcSchedule
{
   Date getDate();

   void runGc();
}

package norterex;

/**
 * Creates a GC schedule per project context and exposes the GC settings.
 */
public interface GcScheduleFactory
{
   GcSchedule createSchedule(ProjectContext context);

   GcSettings getSettings();
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Garbage collection settings.
 */
public final class GcSettings implements Persistable
{
   /**
    * Interval in days, default 7. Any int is accepted and persisted without a range check.
    */
   private int gcIntervalDays = 7;


   public int getGcIntervalDays()
   {
      return gcIntervalDays;
   }


   public void setGcIntervalDays(int gcIntervalDays)
   {
      this.gcIntervalDays = gcIntervalDays;
   }


   @Override
   public void writeTo(@NotNull PropertyWriter writer)
   {
      writer.writeInt("gcIntervalDays", gcIntervalDays);
   }


   @Override
   public void readFrom(@NotNull PropertyReader reader) throws StorageException
   {
      // A missing key keeps the current value. The key must match the one in writeTo.
      gcIntervalDays = reader.readInt("gcIntervalDays", gcIntervalDays);
   }
}

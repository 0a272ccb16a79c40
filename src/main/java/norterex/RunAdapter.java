package norterex;

import org.jetbrains.annotations.NotNull;

class RunAdapter implements InitListener
{
   final FileSystemScanOperation target;

   RunAdapter(FileSystemScanOperation target)
   {
      this.target = target;
   }


   @Override
   public void accept(@NotNull Context context)
   {
      // Hands the collector's result to the operation's handleResult callback.
      target.handleResult(target.collector.build());
   }
}

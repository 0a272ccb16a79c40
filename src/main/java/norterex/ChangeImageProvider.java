package norterex;

import org.jetbrains.annotations.NotNull;
import org.eclipse.swt.graphics.Image;

public class ChangeImageProvider implements ImageProvider
{
   /**
    * Single shared instance. The constructor is private.
    */
   public static final ImageProvider INSTANCE = new ChangeImageProvider();

   private ChangeImageProvider()
   {
   }


   @Override
   @NotNull
   public Image getImage(@NotNull ChangeItem path)
   {
      // isStatusOnly decides the cast: true means StatusItem, otherwise FileStatusItem.
      if (path.isStatusOnly())
      {
         LocalChangeKind statusType = ((StatusItem)path).getStatusType();

         // Staged modifications use the plain MODIFIED image.
         if (statusType == LocalChangeKind.MODIFIED_STAGED)
         {
            statusType = LocalChangeKind.MODIFIED;
         }

         return FileStatus.forState(statusType).getImageVariant(false,
                                                                LocalChangeKind.of(statusType));
      }

      FileStatusItem file = (FileStatusItem)path;
      return GitStatusImageProvider.iconFor(file.getIndexStatus(),
                                          file.getWorkingTreeStatus()).getImage();
   }
}

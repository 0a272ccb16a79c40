package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Gives the image of a change list item, for instance its status icon.
 */
public interface ImageProvider
{
   /**
    * Must give an image for every item; returning null breaks the NotNull contract.
    */
   @NotNull
   Image getImage(@NotNull ChangeItem item);
}

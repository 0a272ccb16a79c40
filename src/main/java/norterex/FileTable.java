package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table of changed files with a check box each, files before status-only items. Listeners hear
 * of every change of the checked items; a double-click on a file is passed to the toggle listener.
 */
final class FileTable {
   @NotNull
   private final ImageProvider images;
   private final List listeners = new ArrayList();
   private Table table;

   FileTable(@NotNull ImageProvider images)
   {
      this.images = images;
   }

   @NotNull
   public Control create(int widthHint, int heightHint, @Nullable final ItemToggleListener toggleListener,
                         @NotNull Composite parent)
   {
      // CHECK gives each row a box; MULTI and FULL_SELECTION allow selecting several whole rows.
      table = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
      // The parent's layout places the control; the hints are its preferred size there.
      LayoutUtils.setPreferredSize(table, new Point(widthHint, heightHint));
      table.addListener(SWT.Selection, new Listener() {
         public void handleEvent(Event event)
         {
            // Selection also fires for plain row clicks; only a check box toggle changes the
            // checked set.
            if (event.detail == SWT.CHECK)
            {
               fireChanged();
            }
         }
      });
      if (toggleListener != null)
      {
         table.addListener(SWT.DefaultSelection, new Listener() {
            public void handleEvent(Event event)
            {
               // A default selection may come with no item; there is nothing to open then.
               if (event.item == null)
               {
                  return;
               }
               // Every row holds a ChangeItem, set in addAll.
               ChangeItem item = (ChangeItem)event.item.getData();
               // Status-only items have no file content to open.
               if (!item.isStatusOnly())
               {
                  toggleListener.onItemToggled(item);
               }
            }
         });
      }
      return table;
   }

   public void addListener(@NotNull ValueListener listener)
   {
      listeners.add(listener);
   }

   /**
    * Shows the changes; with ALL every item starts checked.
    */
   public void setItems(@NotNull FileChangeSet changes, @NotNull SelectionMode mode)
   {
      // Old rows are removed first, so the table is replaced rather than added to.
      table.removeAll();
      // Files come before status-only items; all rows are checked only in ALL mode, none
      // otherwise.
      addAll(changes.getFiles(), mode == SelectionMode.ALL);
      addAll(changes.getStatusOnly(), mode == SelectionMode.ALL);
      // Listeners hear once, after all rows exist, even when the checked set did not change.
      fireChanged();
   }

   /**
    * Shows the changes, every item checked.
    */
   public void setInput(@NotNull FileChangeSet changes, @NotNull TableStyle style)
   {
      setItems(changes, SelectionMode.ALL);
   }

   /**
    * True while no item is checked.
    */
   public boolean isEmpty()
   {
      // Reads the check boxes at each call; nothing is cached.
      return getCheckedItems().isEmpty();
   }

   public boolean isSelectionEmpty()
   {
      return isEmpty();
   }

   /**
    * The checked items, in table order.
    */
   @NotNull
   public DiscardResult getResult()
   {
      return new DiscardResult(getCheckedItems());
   }

   /**
    * The paths of the checked items, each for itself only.
    */
   @NotNull
   public DepthMap getItems()
   {
      List paths = new ArrayList();
      for (Iterator it = getCheckedItems().iterator(); it.hasNext(); )
      {
         paths.add(((ChangeItem)it.next()).getPath().getRootPath());
      }
      return DepthMap.fromPaths(paths);
   }

   private List getCheckedItems()
   {
      List checked = new ArrayList();
      // Table order, so results list files before status-only items.
      TableItem[] items = table.getItems();
      for (int i = 0; i < items.length; i++)
      {
         if (items[i].getChecked())
         {
            checked.add(items[i].getData());
         }
      }
      return checked;
   }

   private void addAll(List changes, boolean checked)
   {
      for (Iterator it = changes.iterator(); it.hasNext(); )
      {
         ChangeItem change = (ChangeItem)it.next();
         TableItem item = new TableItem(table, SWT.NONE);
         item.setData(change);
         item.setText(change.getPath().getRootPath().getRelativePath());
         item.setImage(images.getImage(change));
         item.setChecked(checked);
      }
   }

   private void fireChanged()
   {
      // Iterates over a copy, so a listener may add listeners during notification without
      // ConcurrentModificationException.
      for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext(); )
      {
         ((ValueListener)it.next()).onValue(this);
      }
   }
}

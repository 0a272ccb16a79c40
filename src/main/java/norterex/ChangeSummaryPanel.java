package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Status-bar panel showing a ready button, a position tracker and a change count.
 */
public final class ChangeSummaryPanel {
   private PositionTracker tracker;
   LabelTarget label;

   public Control createControl(MenuExtras extras, Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         FormBuilder builder = new FormBuilder(parent);
         FormButton button = builder.addButton(StatusText.getReadyStatus());
         this.tracker = new PositionTracker(builder);
         // The field is created with "9999 changes", presumably so its initial size fits large
         // counts.
         this.label = builder.addField(this.formatChangeCount(9999));
         Control result = builder.finish();
         Validator.prepare(extras, button, new ChangeListenerAdapter(1));
         return result;
      }
   }

   /**
    * createControl must run first; tracker and label are created there.
    */
   public void setup(ChangeSource source) {
      source.addPositionSink(this.tracker.createSink());
      source.addChangeCountCallback(new ChangeCountListener(this));
   }

   /**
    * Pluralizes unless the count is exactly 1: 0 gives "0 changes", 1 gives "1 change".
    */
   String formatChangeCount(int count) {
      StringBuilder text = new StringBuilder(20);
      text.append(count);
      text.append(" change");
      if(count != 1) {
         text.append("s");
      }

      return text.toString();
   }
}

package norterex;

class ChangeCountListener implements ChangeCountCallback {
   final ChangeSummaryPanel panel;

   ChangeCountListener(ChangeSummaryPanel panel) {
      this.panel = panel;
   }

   /**
    * Updates go through scheduleText rather than being set directly.
    */
   public void onChangeCount(int count) {
      this.panel.label.scheduleText(this.panel.formatChangeCount(count));
   }
}

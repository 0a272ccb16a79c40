package norterex;

/**
 * Switches the commit graph view's row colors when the "Color by" choice changes: the highlight
 * of the selected revision, the colors of the authors, or the shading of the revisions by age.
 */
final class ColorByChoiceListener implements ChangeListener {
   final CommitGraphView view;

   ColorByChoiceListener(CommitGraphView view) {
      this.view = view;
   }

   public void onChanged() {
      // Any choice other than SELECTION or AUTHOR, BRANCH included, selects branchColors.
      if (this.view.selectionModel.getChoice() == ColorByPanelBuilder.SELECTION) {
         // Selection coloring uses the view's colorProvider field.
         this.view.setColorProvider(this.view.colorProvider);
      } else if (this.view.selectionModel.getChoice() == ColorByPanelBuilder.AUTHOR) {
         this.view.setColorProvider(this.view.lineColors);
      } else {
         this.view.setColorProvider(this.view.branchColors);
      }
   }
}

package norterex;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

/**
 * Cell label provider of a viewer: the text comes from the name extractor, the image from the
 * subclass.
 */
public abstract class LabelImageProvider extends CellLabelProvider {
  private final NameExtractor nameExtractor;

  protected LabelImageProvider(NameExtractor nameExtractor) {
    this.nameExtractor = nameExtractor;
  }

  protected abstract Image getImage(Object element);

  /**
   * update takes its text from here, so a subclass that overrides this changes the cell text.
   */
  public String getText(Object element) {
    return nameExtractor.extractName(element);
  }

  @Override
  public void update(ViewerCell cell) {
    Object element = cell.getElement();
    // Text and image are set together on each update and always follow the element the cell shows
    // now.
    cell.setText(getText(element));
    cell.setImage(getImage(element));
  }
}

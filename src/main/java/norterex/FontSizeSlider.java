package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

public final class FontSizeSlider extends LabeledControl {
  private final Composite panel;
  private final Label valueLabel;
  private final Scale slider;

  public FontSizeSlider( String label, Composite parent ) {
    super( label, parent );
    if( parent == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    panel = WidgetFactory.createComposite( parent );

    // The label first shows "16", the widest value, so the measured width fits every value up to
    // the maximum.
    valueLabel = WidgetFactory.createStyledLabel( String.valueOf( 16 ), SWT.RIGHT, panel );
    int labelWidth = LayoutUtils.getLayoutSize( valueLabel ).x;
    slider = new Scale( panel, SWT.HORIZONTAL );
    slider.setMinimum( 1 );
    // Range 1..16 matches the tab size clamp in TextComponentViewSettings.
    slider.setMaximum( 16 );
    slider.setIncrement( 1 );
    slider.setPageIncrement( 1 );
    slider.addSelectionListener( new SizeSliderListener( this ) );

    GridHelper grid = new GridHelper( panel );
    grid.leftColumnAlt( labelWidth );
    grid.stretchColumnAlt();
    grid.stretchColumnAlt();
    grid.leftColumn();
    grid.placeControl( valueLabel,
           0, 0,
           false, true,
           false, true );
    grid.placeControl( slider,
           0, 2,
           false, true,
           false, true );
    // Replaces the placeholder "16" with the real initial selection.
    updateLabel();
  }

  @Override
  public Control getMainControl() {
    Composite result = this.panel;
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  public int getSize() {
    return slider.getSelection();
  }

  public void setSize( int value ) {
    // Clamped to 1..16 before being shown; setting the selection in code does not go through the
    // listener, so the label is updated here.
    slider.setSelection( MathUtil.clamp( 1, value, 16 ) );
    updateLabel();
  }

  /**
   * Tells the listeners that the user moved the slider.
   */
  final void notifyChanged() {
    fireChanged();
  }

  final void updateLabel() {
    valueLabel.setText( String.valueOf( getSize() ) );
  }
}

package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Graph panel of the log window; it also creates the graph's header and the color-scheme selector.
 */
class LogFrameGraph extends FocusablePanel {
  final LogFrame frame;
  private Control graphControl;
  private Control auxControl;


  LogFrameGraph(LogFrame frame, String id, String displayName, FocusManager focusManager) {
    super(id, displayName, focusManager);
    this.frame = frame;
  }

  @Override
  public boolean isApplicable() {
    // Always reports itself as not applicable.
    return false;
  }


  @NotNull
  @Override
  protected Control createOptionalControl(@NotNull Composite parent) {
    // Needs graphLabelProvider, which createControl assigns, so createControl must run first.
    Composite visualComposite = WidgetFactory.createComposite(parent);

    CommitIndicator refHeader = this.frame.graphModel.getHeader();
    this.graphControl = refHeader.createControl(visualComposite);

    TreeModel tree = new LogFrameGraphLabelProvider(this, null, visualComposite);
    tree.setItems(this.frame.graphLabelProvider.allSources());
    tree.setListener(new LogFrameGraphSelectionListener(this, tree));
    this.frame.graphModel.addListener(new LogFrameGraphChangeListener(this, tree));

    this.auxControl = tree.getControl();
    this.auxControl.setFont(Fonts.getDefaultFonts().getFont());

    GridHelper helper = new GridHelper(visualComposite);
    helper.leftColumnAlt();
    helper.leftSpacingWide();
    helper.leftColumnAlt();
    helper.stretchColumn();

    // Header in column 0 and selector in column 2, with a spacer column between them.
    helper.placeControl(this.graphControl, 0, 0, 1, 1, false, true, false, true);
    helper.placeControl(this.auxControl, 0, 2, 1, 1, false, false, false, false);
    // The filter field with its options right of them, in a stretching column of its own.
    helper.placeControl(this.frame.graphModel.getFilterPanel().createControl(visualComposite), 0,
                        helper.stretchColumnAlt(), 1, 1, true, false, true, false);
    return visualComposite;
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    BorderFrame console = BorderFrame.createChecked(parent);
    // The graph model must be initialised here before RefSourceSet wraps it.
    this.frame.graphModel.init(this.frame.dataModel.getFilterRef(), this.frame.dataModel.getDefaultRef(), console.getComposite());
    this.frame.graphLabelProvider = new RefSourceSet(this.frame.graphModel, this.frame.dataModel.getModel());
    Composite assembledContent = console.applyPadding();
    return assembledContent;
  }

  @Override
  protected Set<Control> focusControls() {
    return Collections.singleton(this.frame.graphModel.getFocusControl());
  }

  @Override
  protected Set getExtraFocusControls() {
    return CollectionUtils.setOf(this.graphControl, auxControl);
  }


}

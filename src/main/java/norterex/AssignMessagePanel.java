package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps the inherited panel together with a label that shows the status text.
 */
final class AssignMessagePanel extends AcceleratorAssignPanel {
    private Label msgLabel;


    AssignMessagePanel(MenuBarStructure menu, ActionRegistry registry, Context shell) {
        super(menu, registry, shell);
    }


    protected void setStatus(@Nullable String message) {
        msgLabel.setText(StringUtil.nullToEmpty(message));
    }


    public Control createControl(Composite panel) {
        panel = WidgetFactory.createComposite(panel);
        // The label is measured with placeholder text and its preferred size is cached, then
        // emptied. This keeps the reserved size independent of the first message.
        msgLabel = WidgetFactory.createStyledLabel("Default message", SWT.LEFT, panel);
        LayoutUtils.cachePreferredSize(msgLabel);
        msgLabel.setText("");
        GridHelper layouter = new GridHelper(panel);
        layouter.stretchColumnAlt();
        layouter.leftColumn();
        layouter.leftSpacingColumn();
        layouter.leftColumn();
        layouter.placeControl(super.createControl(panel), 0, 0);
        layouter.placeControl(msgLabel, 2, 0);
        return panel;
    }
}

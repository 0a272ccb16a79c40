package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Colors the two sides of a diff; a line's counterpart on the other side is always its getPair().
 */
class DiffColorProvider extends DiffHighlighter {
    
    
    
    DiffColorProvider(DiffView p_owner) {
        super("left-right");
        
        owner = p_owner;
    }

    /**
     * Checks run in the order added, can move back, changed. A type matching none fails the check.
     * The right side uses the same order.
     */
    protected @NotNull Color getLeftColor (@NotNull LineChangeType p_changeType) {
        if (p_changeType.isAdded()) {
            return owner.colorTheme.getLeftColor();
        } else if (p_changeType.canMoveBack()) {
            return owner.colorTheme.getLeftHighlight();
        } else if (p_changeType.isChanged()) {
            return owner.colorTheme.getBackgroundColor();
        } else {
            throw new CheckFailedException();
        }
    }

    protected @NotNull Color getRightColor (@NotNull LineChangeType p_changeType) {
        if (p_changeType.isAdded()) {
            return owner.colorTheme.getRightColor();
        } else if (p_changeType.canMoveBack()) {
            return owner.colorTheme.getRightHighlight();
        } else if (p_changeType.isChanged()) {
            return owner.colorTheme.getSelectedBackground();
        } else {
            throw new CheckFailedException();
        }
    }

    @Override
    protected @NotNull AbstractDiffView leftDocument() {
        return owner.leftView;
    }

    @Override
    protected @NotNull AbstractDiffView rightDocument() {
        return owner.rightView;
    }

    @Override
    protected FlowCanvas view() {
        return (FlowCanvas)owner.view.getSecondPane();
    }

    protected @NotNull LinkedLine leftNode(@NotNull LinkedLine p_rightNode) {
        return p_rightNode.getPair();
    }

    protected @NotNull LinkedLine rightNode(@NotNull LinkedLine p_leftNode) {
        return p_leftNode.getPair();
    }

    /**
     * Both directions use getPair, so the pairing is symmetric. A change that is not a LinkedLine
     * makes the cast throw.
     */
    @Override
    protected Change counterpartOfRight(Change p_left) {
        return rightNode((LinkedLine)p_left);
    }

    @Override
    protected Change counterpartOfLeft(Change p_right) {
        return leftNode((LinkedLine)p_right);
    }

    /**
     * The navigable change must also be a LineChangeType, or the cast throws.
     */
    @Override
    protected Color rightColor(Navigable p_navigableChange) {
        return getRightColor((LineChangeType)p_navigableChange);
    }

    @Override
    protected Color leftColor (Navigable p_navigableChange) {
        return getLeftColor((LineChangeType)p_navigableChange);
    }
    
    
    
    
    final DiffView owner;
}

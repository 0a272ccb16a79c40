package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * One column or row: a fixed or minimum size, a stretch mode, and the controls that span only this
 * line.
 */
final class GridLine {

    private final int size;
    private final SharedGroup group;
    private  StretchMode stretch;
    private  List components;

    /**
     * Registers with the group at construction, so the group's components include this line's from
     * the start.
     */
    public GridLine(int size, @NotNull StretchMode stretchMode, SharedGroup group) {
        this.size = size;
        this.stretch = stretchMode;
        this.group = group;
        if(group != null) {
            group.addMember(this);
        }
    }

    public String toString() {
        return "size = " + size + ", stretch = " + stretch + ", components = " + components;
    }

    public int getSize()  {
        return size;
    }

    public StretchMode getStretch()  {
        return stretch;
    }

    /**
     * Never null; the list is created on the first add.
     */
    public Collection getComponents() {
        if(components == null) {
            return Collections.emptyList();
        }
        return components;
    }

    /***
     * @return the components of all lines of the <code>SharedGroup</code>, or this line's components if there is no group
     */
    public Collection getGroupComponents() {
        if(group == null) {
            return getComponents();
        }
        return group.getComponents();
    }

    public void addComponent(Control comp) {
        if(components == null) {
            components = new ArrayList();
        }
        components.add(comp);
        // Clears the group's merged list, which was built from this line's earlier components.
        if(group != null) {
            group.invalidate();
        }
    }
}

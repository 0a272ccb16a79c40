package norterex;

import java.util.Iterator;

class ProjectTreeEntryIterable implements Iterable {
    final ProjectTreeGroup group;

    ProjectTreeEntryIterable(ProjectTreeGroup group) {
        this.group = group;
    }

    public Iterator iterator() {
        return new ProjectTreeEntryIterator(this, group);
    }
}

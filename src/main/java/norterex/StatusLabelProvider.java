package norterex;

import org.jetbrains.annotations.NotNull;

class StatusLabelProvider implements NameExtractor {

    @NotNull
    public String formatLabel(FileNode node) {
        String label = node.getOwner().getDisplayName();
        String leftname = node.getPath() != null ? node.getPath().getRelativePath() : null;
        
        StringBuilder buf = new StringBuilder();
        
        FileNode rightNode = node.getCounterpart(true);
        String rightName = rightNode.getPath() != null ? rightNode.getPath().getRelativePath() : null;
        // The counterpart's path is shown only when it differs; a null left path shows nothing.
        if (leftname != null && !leftname.equals(rightName)) {
            buf.append(rightName);
        }
        
        if (node.isModified()) {
            // Both notes share one pair of parentheses, separated by a comma.
            if (buf.length() > 0) {
                buf.append(", ");
            }
            buf.append("duplicate!");
        }
        
        String text;
        // Without notes the plain owner name is shown, without parentheses.
        if (buf.toString().equals("")) {
            text = label;
        }
        else {
            text = label + " (" + buf.toString() + ")";
        }
        
        return text;
    }

    public String extractName(Object element) {
        return formatLabel((FileNode) element);
    }
}

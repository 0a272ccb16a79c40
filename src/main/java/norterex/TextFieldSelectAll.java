package norterex;

import org.eclipse.swt.widgets.Text;

final class TextFieldSelectAll extends FileDropTarget {
    private final Text text;

    TextFieldSelectAll(Text t, boolean dirs, boolean files) {
        super(t, dirs, files);
        this.text = t;
    }

    @Override
    protected void onFileDropped(String text2) {
        this.text.setText(text2);
        this.text.selectAll();
        this.text.setFocus();
    }
}

package norterex;

class SplitLayoutTask implements Runnable {
    
    
    
    SplitLayoutTask(SplitResizeListener p_listener) {
        super();
        
        listener = p_listener;
    }

    public void run() {
        if (listener.owner.leftView.isDisposed()) {
            return;
        }

        // Worked example: inset 2 plus header 20 gives top 22. With height 500 and text area 450,
        // bottom is 500 - 450 - 22 = 28.
        int top = listener.owner.leftView.getTopInset();
        if (listener.owner.leftView.isHeaderVisible()) {
            top += listener.owner.leftView.getHeaderHeight();
        }

        int clientHeight = listener.owner.leftView.getTextBounds().height;
        int bottom = listener.owner.leftView.getSize().y - clientHeight - top;

        listener.owner.view.setMinimums(top, bottom);
        listener.owner.view.updateOffsets(top, bottom);
    }
    
    
    
    
    final SplitResizeListener listener;
}

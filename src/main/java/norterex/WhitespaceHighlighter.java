package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Adds highlight colors, whitespace marks, top and bottom line borders, and edge arrows to the
 * editor's text widget. All of it is skipped while the highlighter is disabled.
 */
final class WhitespaceHighlighter {
	private final AbstractTextView editor;
	boolean enabled;

	public WhitespaceHighlighter(final AbstractTextView editor) {
		if (editor == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			this.enabled = true;
			this.editor = editor;
			this.editor.getStyledText().addPaintListener(new WhitespacePaintListener(this));
			this.editor.getStyledText().addLineStyleListener(new WhitespaceStyleListener(this));
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	void applyLineStyles(LineStyleEvent event) {
		StyledText styledText = this.editor.getStyledText();
		int lineIndex = styledText.getLineAtOffset(event.lineOffset);
		List highlights = this.editor.getTheme().getInlineSpans(lineIndex, this.editor);
		// Ranges are stored as pairs: an absolute start offset followed by a length.
		int[] rangeIndices = new int[highlights.size() * 2];
		StyleRange[] styles = new StyleRange[highlights.size()];

		for (int i = 0; i < styles.length; ++i) {
			LineHighlight highlight = (LineHighlight) highlights.get(i);
			rangeIndices[2 * i] = event.lineOffset + highlight.start;
			rangeIndices[2 * i + 1] = highlight.end - highlight.start;
			styles[i] = new StyleRange(-1, -1, null, highlight.foreground);
		}

		event.ranges = rangeIndices;
		event.styles = styles;
	}

	void paintWhitespace(PaintEvent event) {
		StyledText text = this.editor.getStyledText();
		LineColorProvider provider = this.editor.getTheme();
		event.gc.setFont(text.getFont());
		int spaceWidth = event.gc.getFontMetrics().getAverageCharWidth();
		Point selection = text.getSelection();
		int leftPos = selection.x;
		int rightPos = selection.y;
		int startLine = text.getLineIndex(event.y);
		int endLine = text.getLineIndex(event.y + event.height);
		int viewWidth = text.getClientArea().width;
		int lineHeight = text.getLineHeight();
		// Tab arrows are at least 4 px wide; for example, a 20 px line height gives 6.
		int tabWidth = Math.max(4, (int) ((double) lineHeight * 0.3D));
		int lineCount = text.getLineCount();

		for (int lineIndex = startLine; lineIndex <= endLine; ++lineIndex) {
			int offset = text.getOffsetAtLine(lineIndex);
			String line = text.getLine(lineIndex);
			int lineLen = line.length();
			int lineEnd = offset + lineLen;
			event.gc.setForeground(text.getForeground());
			LineHighlight leftHighlight = null;
			LineHighlight rightHighlight = null;

			for (LineHighlight highlight : (List<LineHighlight>) provider.getInlineSpans(lineIndex, this.editor)) {
				int highlightStart = offset + highlight.start;
				Point startLoc = text.getLocationAtOffset(highlightStart);
				Point endLoc = text.getLocationAtOffset(offset + highlight.end);
				// A highlight is outside the selection unless its start lies after the selection
				// start and no later than the selection end.
				int outsideSelection = highlightStart > leftPos && rightPos >= highlightStart ? 0 : 1;
				// Empty highlights are drawn as a 2 px caret-style bar, but only when outside the
				// selection.
				if (highlight.start == highlight.end && outsideSelection != 0) {
					event.gc.setBackground(highlight.foreground);
					event.gc.fillRectangle(startLoc.x - 1, startLoc.y, 2, lineHeight);
				}

				// Remembers a highlight scrolled off the left edge so an arrow marker can point to
				// it.
				if (startLoc.x < 0 && endLoc.x <= spaceWidth) {
					leftHighlight = highlight;
				}

				// Only the first highlight found past the right edge is kept.
				if (startLoc.x >= viewWidth - spaceWidth && endLoc.x > viewWidth && rightHighlight == null) {
					rightHighlight = highlight;
				}
			}

			int lineTop = text.getLocationAtOffset(offset).y - 1;
			Color topColor = provider.getSourceColor(lineIndex, this.editor);
			if (topColor != null) {
				event.gc.setForeground(topColor);
				event.gc.drawLine(0, lineTop, viewWidth, lineTop);
			}

			Color bottomColor = provider.getTargetColor(lineIndex, this.editor);
			int bottomY = lineTop + lineHeight;
			if (bottomColor != null) {
				event.gc.setForeground(bottomColor);
				event.gc.drawLine(0, bottomY, viewWidth, bottomY);
			}

			if (this.editor.isMarked()) {
				event.gc.setBackground(provider.getBorderColor());
				event.gc.setForeground(provider.getBorderColor());

				int lineEndX;
				for (int i = 0; i < lineLen; ++i) {
					char ch = line.charAt(i);
					Rectangle charBounds;
					if (ch == '\t') {
						lineEndX = offset + i;
						charBounds = text.getTextBounds(lineEndX, lineEndX);
						drawTab(event.gc, charBounds, tabWidth);
					} else if (ch == ' ') {
						lineEndX = offset + i;
						charBounds = text.getTextBounds(lineEndX, lineEndX);
						drawSpace(event.gc, charBounds);
					}
				}

				// The last line gets no end-of-line mark because it has no line break.
				if (lineIndex < lineCount - 1) {
					if (lineLen == 0) {
						drawEol(event.gc, 0, lineTop);
					} else {
						lineEndX = text.getLocationAtOffset(lineEnd).x;
						drawEol(event.gc, lineEndX, lineTop);
					}
				}
			}

			if (leftHighlight != null) {
				this.drawEdgeMarker(event.gc, viewWidth, lineTop, lineHeight, leftHighlight.background, true);
			}

			if (rightHighlight != null) {
				this.drawEdgeMarker(event.gc, viewWidth, lineTop, lineHeight, rightHighlight.background, false);
			}
		}
	}

	// Draws a boxed arrow at the left or right view edge for a highlight scrolled out of sight.
	private void drawEdgeMarker(GC gc, int viewWidth, int lineTop, int lineHeight, Color bgColor, boolean isLeft) {
		gc.setBackground(bgColor);
		gc.setForeground(this.editor.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		int charWidth = gc.getFontMetrics().getAverageCharWidth();
		int x = isLeft ? 0 : viewWidth - charWidth - 1;
		gc.fillRectangle(x, lineTop, charWidth, lineHeight);
		gc.drawRectangle(x, lineTop, charWidth, lineHeight);
		// The arrow measures 30% of the cell's width and height from its center; for example, a 10
		// px char width gives a 3 px half-width.
		int arrowWidth = (int) ((double) charWidth * 0.3D);
		int arrowHeight = (int) ((double) lineHeight * 0.3D);
		int centerX = isLeft ? charWidth / 2 : viewWidth - charWidth / 2;
		int centerY = lineTop + lineHeight / 2;
		int arrowBase = centerX + (isLeft ? -arrowWidth : arrowWidth);
		int arrowTip = centerX + (isLeft ? arrowWidth : -arrowWidth);
		int arrowTop = centerY - arrowHeight;
		int arrowBottom = centerY + arrowHeight;
		gc.setBackground(this.editor.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		int[] arrowPoints = new int[]{arrowTip, arrowTop, arrowBase, centerY, arrowTip, arrowBottom};
		gc.fillPolygon(arrowPoints);
	}

	private static void drawTab(GC gc, Rectangle rect, int width) {
		int charWidth = rect.width - 2;
		// Cells narrower than 4 px are too small to draw a tab arrow in.
		if (charWidth < 2) {
			return;
		}

		width = charWidth < width ? charWidth : width;
		FontMetrics fontMetrics = gc.getFontMetrics();
		int y = fontMetrics.getLeading() + rect.y + fontMetrics.getAscent() / 2;
		int x = rect.x + 1;
		int arrowRight = rect.x + charWidth;
		int arrowLeft = arrowRight - width;
		if (arrowLeft > x) {
			gc.drawLine(x, y, arrowLeft, y);
		}

		int[] polyline = new int[]{arrowLeft, y - (width + 1) / 2, arrowRight, y, arrowLeft, y + (width + 1) / 2};
		gc.drawPolyline(polyline);
	}

	private static void drawSpace(GC gc, Rectangle rect) {
		gc.drawRectangle(rect.x + rect.width / 2, rect.y + rect.height / 2, 1, 1);
	}

	private static void drawEol(GC gc, int x, int y) {
		gc.drawString("¶", x, y, true);
	}
}

package core.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a document's text at most a given number of characters long; what would go past it is dropped.
 */
public class MaximumLengthFilter extends DocumentFilter {

    private final int maximumLength;

    public MaximumLengthFilter(int maximumLength) {
        this.maximumLength = maximumLength;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, text, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        int room = maximumLength - (fb.getDocument().getLength() - length);
        if (text != null && text.length() > room) {
            text = text.substring(0, Math.max(0, room));
        }
        fb.replace(offset, length, text, attrs);
    }
}

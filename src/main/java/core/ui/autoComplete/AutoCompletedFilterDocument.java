/*
 * Text document that completes typed text from the model. An insert whose result still matches is
 * kept, and the rest of the first filtered value is added as a selected tail; an insert with no
 * match is dropped. Removals refilter in a later event pass. An UndoManager records each edit so
 * applyFilter can step back to text that matched. While the model filters, ignoreUpdates makes
 * insertString and remove do nothing.
 */
package core.ui.autoComplete;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

import org.apache.log4j.Logger;

/**
 * Document that automatically completes based on provided model.
 *
 */
public class AutoCompletedFilterDocument extends PlainDocument {
	protected static Logger logger = Logger.getLogger("Core.UI");
	
	private boolean shouldRemoveFilter = false;
	private boolean shouldAdjustForSelection = false;
	private boolean failedToApplyFilter = false;
	private UndoManager um ;
	private JTextField parent;
	private IAutoCompleteModel model;
	private boolean ignoreUpdates;
	
	
	public AutoCompletedFilterDocument(JTextField field, IAutoCompleteModel model) {
		super();
		this.parent = field;
		this.model = model;
		um = new UndoManager();
		addUndoableEditListener(um);
		
	}
	
	
	
	public void setAutoCompleteModel(IAutoCompleteModel model) {
		this.model = model;
	}
	
	
	public JTextField getParent() {
		return parent;
	}

	
	public IAutoCompleteModel getAutoCompleteModel() {
		return model;
	}
	
	
	protected boolean hasFilteredResults(String text) {
		return getAutoCompleteModel().hasFilteredResults(text);
	}
	
	
	/**
	 * Returns the part of the first filtered value that follows the typed text, or null when
	 * setFilter fails, the text is blank or nothing matches. Example: text "ab" with a first value
	 * of "abcd" gives "cd".
	 */
	protected String getFilteredResult(String text) {
		
		
		ignoreUpdates = true;
		String completion = null;
		IAutoCompleteModel model = getAutoCompleteModel();
		
		if(model != null) {
			if(model.setFilter(text)) {
				failedToApplyFilter = false;
				if(text != null && text.trim().length() > 0) {
					if(model.getFilteredItemCount() > 0) {
						Object item = model.getFilteredValueAt(0);
						String value = model.toString(item);
						completion =  value.substring(text.length());
					}
				}
			}
			else {
				failedToApplyFilter = true;
			}
		}
		ignoreUpdates = false;
		
		return completion;
	}
	
	

	/**
	 * Refiltering is deferred to a later event pass. If an insert happens first, it clears
	 * shouldRemoveFilter and cancels that pass. When the removal deleted a selection at the end of
	 * the text (the auto-completed tail), one more trailing character is removed, so backspace also
	 * drops the last typed character.
	 */
	@Override
	public void remove(int offs, int len) throws BadLocationException {
		if(!ignoreUpdates) {
			
			if(parent.getSelectedText() != null && offs + len == getLength()) {
				shouldAdjustForSelection = true;
			}
			else {
				shouldAdjustForSelection = false;
			}
			super.remove(offs, len);
			shouldRemoveFilter = true;
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					try {
						if(shouldRemoveFilter) {
							//remove the last character 
							if(shouldAdjustForSelection && getLength() > 0) {
								AutoCompletedFilterDocument.super.remove(getLength()-1, 1);
							}
							applyFilter();
						}
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}


	@Override
	public void insertString(int offs, String inserted, AttributeSet attributes)
			throws BadLocationException {
		if(!ignoreUpdates) {
			String text = this.getText(0, getLength());
			text += inserted;
			// The document changes only if the resulting text still has matches; otherwise the
			// text is left as it was and the model is refiltered on it.
			if(hasFilteredResults(text)) {
				super.insertString(offs, inserted, attributes);
				applyFilter();
			}
			else {
				
				getAutoCompleteModel().setFilter(getText(0, getLength()));
			}
			shouldRemoveFilter = false;
		}
		
		
	}
	
	
	
	
	/**
	 * Replaces the whole text with the typed text plus the completion. The caret goes to the end
	 * and is then moved back, which selects the completion so the next keystroke overwrites it.
	 * Example: "ab" plus "cd" puts the caret at 4 and selects 2 to 4.
	 */
	protected void applyFilter() throws BadLocationException {
		String text = this.getText(0, getLength());
		if(text != null) {
			
			if(hasFilteredResults(text)) {
				String completion = getFilteredResult(text);
				if(completion != null) {
					String newText = text + completion;
					// The super calls skip this class's overrides, so the replacement is not
					// filtered again.
					super.remove(0, getLength());
					super.insertString(0, newText, null);
					getParent().setCaretPosition(completion.length()+text.length());
					getParent().moveCaretPosition(text.length());
				}
			}
			else if(um.canUndo()) {
				// With no match, edits are undone one at a time and the filter retried until the
				// text matches or nothing is left to undo.
				um.undo();
				applyFilter();
			}
		}
	}
	
	
	
	
	
	

}

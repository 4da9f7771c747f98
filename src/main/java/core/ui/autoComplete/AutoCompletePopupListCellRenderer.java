/*
 * Renders autocomplete rows as a plain label. When a model is set, each value is first turned into
 * the model's display string; otherwise the value is shown as given.
 */
package core.ui.autoComplete;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class AutoCompletePopupListCellRenderer extends DefaultListCellRenderer {
	
	private IAutoCompleteModel model;
	
	
	public void setModel(IAutoCompleteModel model) {
		this.model = model;
	}
	
	
	public IAutoCompleteModel getModel() {
		return model;
	}


	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		if(getModel() != null) {
			value = getModel().getDisplayString(value);
		}
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		return this;
	}
	
	
}

/*
 * A look-up field that, when given no value while it holds text, has its value factory build a
 * value from that text, passes it to addItem and then sets it through the parent setValue.
 */
package core.ui;

public class CoreMutableLookUpField<O> extends CoreLookUpField<O> {
	private IValueFactory<O> valueFactory;

	public void setValueFactory(final IValueFactory<O> valueFactory) {
		this.valueFactory = valueFactory;
	}

	public IValueFactory<O> getValueFactory() {
		return this.valueFactory;
	}

	@Override
	public void setText(final String t) {
		super.setText(t);
	}

	@Override
	public void setValue(O aValue) {
		String text = getText();
		boolean updated = false;

		// Without a value, the typed text is turned into a new item
		if (aValue == null && text != null && text.length() > 0) {
			IValueFactory<O> factory = getValueFactory();
			if (factory != null) {
				aValue = getValueFactory().createValue(text);
				addItem(aValue);
				updated = true;
			}
		}

		super.setValue(aValue);

		// The filter is refreshed only when a value was created, and only after it is set.
		if (updated) {
			updateFilter();
		}
	}

	public static class StringValueFactory implements IValueFactory<String> {
		@Override
		public String createValue(final String text) {
			return text;
		}
	}

	public static interface IValueFactory<O> {
		public O createValue(final String text);
	}
}

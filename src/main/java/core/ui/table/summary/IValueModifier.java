package core.ui.table.summary;

import javax.swing.event.ChangeListener;

/**
 * This interface provides a mechanism to alter a value that's coming from
 * a value factory in some way, the differant modifier that could be used could
 * be used to alter a value by a fixed amount, percentage or simply a disabler,
 * this allows you to "easily" change the value of the result, though the more
 * complex this gets, the harder it'll be to follow
 * 
 */
public interface IValueModifier<V> {

	/**
	 * Listeners are told when the modifier's own settings change, so results built with it can be
	 * recalculated. For example, MultiplierValueModifier fires when its multiplier is replaced.
	 */
	public void addChangeListener(ChangeListener listener);

	public void removeChangeListener(ChangeListener listener);

	/**
	 * Applies this modifier to the given value, which may be null.
	 * <p>
	 * This means that you have the ability to 'disable' the modifers overall
	 * effects on the outcome (I.e if the value is 0, return null) or perhaps
	 * null is ALWAYS zero and you need to start from there
	 * 
	 * @param value
	 *            The value that should be "filtered"
	 * @return the modified value
	 */
	public V applyModifier(V value);

}

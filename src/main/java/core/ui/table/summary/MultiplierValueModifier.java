package core.ui.table.summary;

/**
 * A simple value modifier that allows a given number to be applied to another
 * number
 * 
 */
public class MultiplierValueModifier extends AbstractValueModifier<Number> {

    private Number multiplier;

    public MultiplierValueModifier() {
    }

    public MultiplierValueModifier(Number multiplier) {

        setMultiplier(multiplier);

    }

    public void setMultiplier(Number value) {

        // This is a reference comparison. An equal but distinct Number still fires a change, while
        // passing the same instance does not.
        if (multiplier != value) {

            multiplier = value;

            fireStateChanged();

        }

    }

    public Number getMultiplier() {

        return (multiplier);

    }

    public Number applyModifier(Number value) {

        return (TableSummaryUtilities.multiply(value, getMultiplier()));

    }

}

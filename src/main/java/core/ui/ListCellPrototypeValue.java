package core.ui;

/**
 * A prototype cell value for sizing list cells; it renders as its text.
 */
public class ListCellPrototypeValue {

    private final String text;

    public ListCellPrototypeValue(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

package core.ui;

/**
 * Decides which values a filtered view shows: those it includes and does not exclude.
 */
public interface IFilterable<O> {

    boolean include(O value);

    boolean exclude(O value);
}

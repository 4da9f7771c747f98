/*
 * Gathers integers in a sorted set and, on each getGroups call, walks them in ascending order to
 * build new ranges of consecutive values.
 */
package core;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Collects numbers and hands them back as ascending runs of consecutive numbers.
 */
public class NumberSequenceGroup {

    private final TreeSet<Integer> numbers = new TreeSet<Integer>();

    public void add(int number) {
        numbers.add(number);
    }

    public List<Range> getGroups() {
        List<Range> groups = new ArrayList<Range>(4);
        Range range = null;
        for (int number : numbers) {
            // Extends the open range when the number follows its end, otherwise starts a new one;
            // adding 5, 1, 2, 3, 7 and 2 again gives 1 to 3, 5 and 7, since the set drops the
            // duplicate.
            if (range != null && number == range.to + 1) {
                range.to = number;
            } else {
                range = new Range(number);
                groups.add(range);
            }
        }
        return groups;
    }

    public static class Range {

        private final int from;
        private int to;

        protected Range(int from) {
            this.from = from;
            this.to = from;
        }

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }
    }
}

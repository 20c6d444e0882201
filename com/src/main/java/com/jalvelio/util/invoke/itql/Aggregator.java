/*
 * Defines folding steps that combine one element (left) with the result accumulated so far (right)
 * and return the new accumulated result, where a null right marks the first element. SUM adds
 * longs, and CONCAT.using joins elements into one StringBuilder with a separator.
 */
package com.jalvelio.util.invoke.itql;

import com.jalvelio.util.invoke.constructs.Pair;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.type.Cast;

public abstract class Aggregator <E, R> implements Transform<Pair<E, R>, R> {

    public static Aggregator<Long, Long> SUM = new Aggregator<Long, Long>() {
        @Override
        public Long transform(Pair<Long, Long> input) {
            // For the first element SUM returns it unchanged, so inputs 2, 3, 5 accumulate to 2,
            // 5, 10; a null left with a non-null right throws NullPointerException on unboxing.
            if (input.getRight() == null) {
                return input.getLeft();
            }
            return input.getLeft() + input.getRight();
        }
    };

    public static class CONCAT {
        public static <T> Aggregator<T, StringBuilder> using(final String seperator, Class<T> type){
            return new Aggregator<T, StringBuilder>(){

                private final String joinStr = seperator;

                @Override
                public StringBuilder transform(Pair<T, StringBuilder> input) {
                    // The first element starts a fresh builder with no leading separator.
                    if (input.getRight() == null) {
                        StringBuilder result = new StringBuilder();
                        result.append(Cast.toString(input.getLeft()));
                        return result;
                    }
                    // Later elements append to the same builder, so with separator "-" the text
                    // grows a, a-b, a-b-c.
                    StringBuilder result = input.getRight();
                    result.append(this.joinStr);
                    result.append(Cast.toString(input.getLeft()));
                    return result;
                }
            };
        }
    }

    /**
     * Protected, so instances come only from subclasses such as the anonymous ones above.
     */
    protected Aggregator(){}
}

/*
 * Helpers for finding the first element of an Iterable that matches the local Predicate interface,
 * and for combining several predicates into one that requires every one of them.
 */
package pl.wp.player.util;

import java.util.List;

public final class CollectionUtils {

    /**
     * Returns the first element that passes the test, or null when the collection is null or
     * nothing matches. A null element that passes also comes back as null, which looks the same as
     * no match.
     */
    public static <T> T find(Iterable<T> collection, Predicate<T> test) {
        if (collection != null) {
            for (T object : collection) {
                if (test.test(object)) {
                    return object;
                }
            }
        }

        return null;
    }

    /**
     * The predicate reads the list on each test call, so later changes to the list affect it. An
     * empty list accepts everything, and checking stops at the first predicate that fails.
     */
    public static <T> Predicate<T> all(final List<Predicate<T>> predicates) {
        return new Predicate<T>() {
            @Override
            public boolean test(T object) {
                for (Predicate<T> predicate : predicates) {
                    if (!predicate.test(object)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    public interface Predicate<T> {

        boolean test(T object);
    }
}

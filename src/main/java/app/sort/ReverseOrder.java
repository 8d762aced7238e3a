/*
 * Singleton comparator ordering Comparable values descending; reversed returns the ascending
 * singleton.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class ReverseOrder implements Comparator {
    public static final ReverseOrder INSTANCE = new ReverseOrder();

    private ReverseOrder() {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareDescending((Comparable) obj, (Comparable) obj2);
    }

    public int compareDescending(Comparable obj, Comparable obj2) {
        Intrinsics.checkNotNullParameter(obj, "a");
        Intrinsics.checkNotNullParameter(obj2, "b");
        // Swapping the operands inverts the order, so comparing 1 with 2 gives a positive result.
        return obj2.compareTo(obj);
    }

    @Override
    public final Comparator reversed() {
        return NaturalOrder.INSTANCE;
    }
}

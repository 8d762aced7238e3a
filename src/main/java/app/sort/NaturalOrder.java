/*
 * Singleton comparator ordering Comparable values ascending; reversed returns the descending
 * singleton.
 */
package app.sort;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class NaturalOrder implements Comparator {
    public static final NaturalOrder INSTANCE = new NaturalOrder();

    private NaturalOrder() {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareAscending((Comparable) obj, (Comparable) obj2);
    }

    public int compareAscending(Comparable obj, Comparable obj2) {
        // A null argument makes these checks throw before compareTo runs, so nulls are never
        // ordered.
        Intrinsics.checkNotNullParameter(obj, "a");
        Intrinsics.checkNotNullParameter(obj2, "b");
        return obj.compareTo(obj2);
    }

    @Override
    public final Comparator reversed() {
        return ReverseOrder.INSTANCE;
    }
}

/*
 * Presents an enum array as a Kotlin list whose lookups index the array by each constant's ordinal
 * instead of scanning, so they assume entries[i].ordinal() equals i.
 */
package app.enums;

import kotlin.collections.ArraysKt;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

final class EnumEntriesImpl extends kotlin.collections.AbstractList implements EnumEntries, Serializable {
    private final Enum[] entries;

    public EnumEntriesImpl(Enum[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        // The caller's array is stored, not copied, so later writes to it show in this list.
        this.entries = entries;
    }

    @Override
    public Enum get(int i10) {
        // An index such as 3 on three entries throws IndexOutOfBoundsException.
        java.util.Objects.checkIndex(i10, this.entries.length);
        return this.entries[i10];
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object obj) {
        // null and non-enum arguments fail this test, giving false here and -1 in both index
        // methods.
        if (!(obj instanceof Enum)) {
            return false;
        }
        return containsEntry((Enum) obj);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return indexOfEntry((Enum) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return indexOfElement((Enum) obj);
    }

    public boolean containsEntry(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return ((Enum) ArraysKt.getOrNull(this.entries, element.ordinal())) == element;
    }

    // Entries are unique, so the last index is the same as the first one.
    public int indexOfElement(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return indexOf(element);
    }

    public int indexOfEntry(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        // Ordinal 2 with entries[2] the same constant returns 2; another enum's ordinal 2, or an
        // ordinal past the end where getOrNull gives null, returns -1.
        if (((Enum) ArraysKt.getOrNull(this.entries, ordinal)) != element) {
            return -1;
        }
        return ordinal;
    }
}

package app.enums;

import p1.l_2;

public abstract class EnumEntriesFactory {
    /**
     * The array is passed on as is, so later writes to it show through the returned list.
     */
    public static final EnumEntries enumEntriesOf(Enum[] entries) {
        l_2.f(entries, "entries");
        return new EnumEntriesImpl(entries);
    }
}

/*
 * Null-checks the enum array with Kotlin's parameter check, then wraps it in an EnumEntriesImpl
 * list.
 */
package app.enums;

import kotlin.jvm.internal.Intrinsics;

public abstract class EnumEntriesFactory {
    public static final EnumEntries enumEntriesOf(Enum[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        return new EnumEntriesImpl(entries);
    }
}

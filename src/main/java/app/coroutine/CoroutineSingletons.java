/*
 * Three marker constants, with an entries list built once from values().
 */
package app.coroutine;

import app.enums.EnumEntries;
import app.enums.EnumEntriesFactory;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final EnumEntries entries = EnumEntriesFactory.enumEntriesOf(values());

}

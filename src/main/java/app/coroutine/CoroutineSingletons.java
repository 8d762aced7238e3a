package app.coroutine;

import app.enums.a_2;
import app.enums.b_2;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    /**
     * Built once from values() when the enum class loads.
     */
    private static final a_2 entries = b_2.a(values());

}

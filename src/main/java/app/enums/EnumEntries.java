/*
 * Combines the raw java.util.List with Kotlin's mapped-collection marker for lists of enum
 * entries.
 */
package app.enums;

import java.util.List;

public interface EnumEntries extends List, kotlin.jvm.internal.markers.KMappedMarker {
}

/*
 * An empty abstract class that declares no fields or methods.
 */
package com.garsarix.android.fragment.activitys;

public abstract class ActivityConstantsA {
}

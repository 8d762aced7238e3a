/*
 * Holds app-wide constants: an app store link built from the application's package name, and a
 * fixed table of bundled music tracks.
 */
package app.api;

import app.res.RawResources;

import com.garsarix.android.dosirac.AppApplication;

public abstract class AppConstants {

    /**
     * The market: scheme opens the store's details page for the package that holds AppApplication.
     */
    public static final String marketUrl = "market://details?id=" + AppApplication.class.getPackage().getName();

    /**
     * The four arrays are parallel: index i in each describes the same track, so all four must
     * keep the same length and order.
     */
    public abstract static class MusicTracks {
        /**
         * Kept separately from songTitles, though both arrays currently hold identical strings.
         */
        public static final String[] songNames =
                new String[]{"Girl from NY", "Passion of a dream", "Peaceful forest", "Skylark", "Tripper's travels"};
        public static final String[] songTitles =
                new String[]{"Girl from NY", "Passion of a dream", "Peaceful forest", "Skylark", "Tripper's travels"};
        public static final int[] songResIds =
                new int[]{RawResources.girl_from_ny, RawResources.passion_of_a_dream, RawResources.peaceful_forest,
                    RawResources.skylark, RawResources.trippers_travels};
        /**
         * These URIs use a fixed package path, not the one marketUrl reads at run time, so the two
         * can differ.
         */
        public static final String[] songUris =
                new String[]{"android.resource://com.garsarix.android.dosirac/raw/girl_from_ny",
                    "android.resource://com.garsarix.android.dosirac/raw/passion_of_a_dream",
                    "android.resource://com.garsarix.android.dosirac/raw/peaceful_forest",
                    "android.resource://com.garsarix.android.dosirac/raw/skylark",
                    "android.resource://com.garsarix.android.dosirac/raw/trippers_travels"};
    }
}

/*
 * Holds a language name, code and flag value that are fixed at construction, since the class has
 * no setters.
 */
package com.garsarix.android.info;

public class LanguageInfo {
    private String languageCode;
    private String languageName;
    private int languageFlag;

    /**
     * The arguments come name first, then code, which differs from the field order; swapping the
     * two strings still compiles.
     */
    public LanguageInfo(String languageName, String languageCode, int languageFlag) {
        this.languageName = languageName;
        this.languageCode = languageCode;
        this.languageFlag = languageFlag;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getLanguageFlag() {
        return languageFlag;
    }

    public String getLanguageName() {
        return languageName;
    }
}

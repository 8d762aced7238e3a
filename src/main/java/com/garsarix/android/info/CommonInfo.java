/*
 * Base for list rows that can act as section headers; a plain row starts with isHeader false and
 * an empty headerName.
 */
package com.garsarix.android.info;

public class CommonInfo {
    private String headerName = "";
    private boolean isHeader = false;

    public String getHeaderName() {
        return headerName;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }
}

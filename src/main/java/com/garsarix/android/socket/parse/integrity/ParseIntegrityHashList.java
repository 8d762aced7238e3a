/*
 * Holds a result code, a message and a ParseIntegrityResData payload; it declares the two result
 * fields itself instead of extending ParseIntegrityBase.
 */
package com.garsarix.android.socket.parse.integrity;

public class ParseIntegrityHashList {

  private ParseIntegrityResData resData;

  private String resCd;

  private String resMsg;

  public ParseIntegrityResData getResData() {
    return this.resData;
  }

  public String getResMsg() {
    return this.resMsg;
  }

  /**
   * getRetCode and setRetCode read and write the resCd field.
   */
  public String getRetCode() {
    return this.resCd;
  }

  public void setResData(final ParseIntegrityResData resData) {
    this.resData = resData;
  }

  public void setResMsg(final String resMsg) {
    this.resMsg = resMsg;
  }

  public void setRetCode(final String retCode) {
    this.resCd = retCode;
  }
}

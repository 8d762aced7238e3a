/*
 * Holds a result code and a result message as plain Strings.
 */
package com.garsarix.android.socket.parse.integrity;

public class ParseIntegrityBase {

  private String resCd;

  private String resMsg;

  public String getResMsg() {
    return this.resMsg;
  }

  /**
   * getRetCode and setRetCode read and write the resCd field despite the differing name.
   */
  public String getRetCode() {
    return this.resCd;
  }

  public void setResMsg(final String resMsg) {
    this.resMsg = resMsg;
  }

  public void setRetCode(final String retCode) {
    this.resCd = retCode;
  }
}

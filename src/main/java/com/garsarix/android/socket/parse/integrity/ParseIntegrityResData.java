/*
 * Holds a hash count together with a list of ParseHashListType entries.
 */
package com.garsarix.android.socket.parse.integrity;

import java.util.List;

public class ParseIntegrityResData {

  /**
   * hashCnt is set separately from hashList, so nothing here keeps it equal to the list's size.
   */
  private int hashCnt;

  private List<ParseHashListType> hashList;

  public int getHashCnt() {
    return this.hashCnt;
  }

  public List<ParseHashListType> getHashList() {
    return this.hashList;
  }

  public void setHashCnt(final int hashCnt) {
    this.hashCnt = hashCnt;
  }

  public void setHashList(final List<ParseHashListType> hashList) {
    this.hashList = hashList;
  }
}

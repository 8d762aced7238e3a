/*
 * Holds one build number and hash pair; ParseIntegrityResData keeps a list of these entries.
 */
package com.garsarix.android.socket.parse.integrity;

public class ParseHashListType {

  /**
   * Both fields stay null until their setters are called.
   */
  private String buildNumber;

  private String hash;

  public String getBuildNumber() {
    return this.buildNumber;
  }

  public String getHash() {
    return this.hash;
  }

  public void setBuildNumber(final String buildNumber) {
    this.buildNumber = buildNumber;
  }

  public void setHash(final String hash) {
    this.hash = hash;
  }
}

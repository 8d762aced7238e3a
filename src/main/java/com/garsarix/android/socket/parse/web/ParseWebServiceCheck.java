/*
 * Groups several response sections alongside the result inherited from ParseWebBase: app version
 * data, an SMS retry count, a ParseWebDataEmer section and notice data, each kept in its own field
 * with a getter and setter. The nested DataApp, DataAuth, DataNoti and DataUser classes are
 * non-static inner classes, so creating any of them requires an enclosing ParseWebServiceCheck
 * instance.
 */
package com.garsarix.android.socket.parse.web;

import com.garsarix.android.info.PinInfo;

import java.util.ArrayList;

public class ParseWebServiceCheck extends ParseWebBase {

  private DataApp data_app;

  private DataAuth data_auth;

  private ParseWebDataEmer data_emer;

  private DataNoti data_noti;

  public DataApp getData_app() {
    return this.data_app;
  }

  public DataAuth getData_auth() {
    return this.data_auth;
  }

  public ParseWebDataEmer getData_emer() {
    return this.data_emer;
  }

  public DataNoti getData_noti() {
    return this.data_noti;
  }

  public void setData_app(final DataApp data_app) {
    this.data_app = data_app;
  }

  public void setData_auth(final DataAuth data_auth) {
    this.data_auth = data_auth;
  }

  public void setData_emer(final ParseWebDataEmer data_emer) {
    this.data_emer = data_emer;
  }

  public void setData_noti(final DataNoti data_noti) {
    this.data_noti = data_noti;
  }

  /**
   * Holds an app version, a release value and the complusion_update_yn flag, all as Strings.
   */
  public class DataApp {

    private String app_version;

    /**
     * The flag is kept as a String rather than a boolean, so callers must compare its text
     * themselves.
     */
    private String complusion_update_yn;

    private String release;

    public String getApp_version() {
      return this.app_version;
    }

    public String getComplusion_update_yn() {
      return this.complusion_update_yn;
    }

    public String getRelease() {
      return this.release;
    }

    public void setApp_version(final String app_version) {
      this.app_version = app_version;
    }

    public void setComplusion_update_yn(final String complusion_update_yn) {
      this.complusion_update_yn = complusion_update_yn;
    }

    public void setRelease(final String release) {
      this.release = release;
    }
  }

  public class DataAuth {

    /**
     * A primitive int, so an absent value reads as 0.
     */
    private int sms_retry_count;

    public int getSms_retry_count() {
      return this.sms_retry_count;
    }

    public void setSms_retry_count(final int sms_retry_count) {
      this.sms_retry_count = sms_retry_count;
    }
  }

  /**
   * Holds a notice key and a notice sequence, both as Strings.
   */
  public class DataNoti {

    private String notice_key;

    private String notice_seq;

    public String getNotice_key() {
      return this.notice_key;
    }

    public String getNotice_seq() {
      return this.notice_seq;
    }

    public void setNotice_key(final String notice_key) {
      this.notice_key = notice_key;
    }

    public void setNotice_seq(final String notice_seq) {
      this.notice_seq = notice_seq;
    }
  }

  /**
   * Holds a list of PinInfo entries and an inside user id string.
   */
  public class DataUser {

    private ArrayList<PinInfo> pin_info;

    private String user_id_inside;

    public ArrayList<PinInfo> getPin_info() {
      return this.pin_info;
    }

    public String getUser_id_inside() {
      return this.user_id_inside;
    }

    /**
     * The setter keeps the caller's list object, so later changes to that list show through
     * getPin_info.
     */
    public void setPin_info(final ArrayList<PinInfo> pin_info) {
      this.pin_info = pin_info;
    }

    public void setUser_id_inside(final String user_id_inside) {
      this.user_id_inside = user_id_inside;
    }
  }
}

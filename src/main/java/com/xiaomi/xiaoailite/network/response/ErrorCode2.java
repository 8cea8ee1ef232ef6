/*
 * Codes for failures that have no HTTP status. Values 600–605 lie above the 100–599 status range
 * and -100 is negative, so they can share Response.code with real statuses.
 */
package com.xiaomi.xiaoailite.network.response;

public class ErrorCode2 {

  /**
   * 未知异常
   */
  public static final int UNKNOWN_ERROR = -100;

  /**
   *  URL格式错误
   */
  public static final int INVALID_URL = 600;

  /**
   * ProtocolException
   */
  public static final int PROTOCOL_ERROR = 601;

  /**
   * IOException
   */
  public static final int IO_ERROR = 602;

  /**
   * MalformedURLException
   */
  public static final int MALFORMED_URL = 603;

  /**
   * Set when the method is not GET, POST, DELETE or PUT.
   */
  public static final int UNSUPPORTED_METHOD = 604;

  /**
   * Set when NetworkManager reports no network, before any connection is made.
   */
  public static final int NO_NETWORK = 605;

}

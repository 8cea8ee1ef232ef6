/*
 * Result of one call. code holds an HTTP status or an ErrorCode2 value; the reply text goes into
 * result for status 200 and into errorMessage for other statuses.
 */
package com.xiaomi.xiaoailite.network.response;

import java.net.HttpURLConnection;

public final class Response {

  private int code;

  private String result;

  private String errorMessage;

  private boolean isSuccess;

  public Response() {
    code = ErrorCode2.UNKNOWN_ERROR;
    isSuccess = false;
  }

  /**
   * isSuccess keeps its default false unless the code is 200.
   */
  public Response(int code) {
    setCode(code);
  }

  public int getCode() {
    return code;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public String getResult() {
    return result;
  }

  public boolean isSuccess() {
    return isSuccess;
  }

  /**
   * isSuccess only ever becomes true here, when the code is 200; a later setCode with another
   * value leaves it true.
   */
  public void setCode(int code) {
    this.code = code;
    if (code == HttpURLConnection.HTTP_OK) {
      isSuccess = true;
    }
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setResult(String result) {
    this.result = result;
  }

  @Override
  public String toString() {
    return "Response{" +
            "code=" + code +
            ", result='" + result + '\'' +
            ", errorMessage='" + errorMessage + '\'' +
            ", isSuccess=" + isSuccess +
            '}';
  }
}

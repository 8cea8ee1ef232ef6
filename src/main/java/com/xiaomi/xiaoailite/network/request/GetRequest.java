/*
 * Builds a GET request whose query parameters are kept apart from the URL and joined onto it only
 * in getUrl.
 */
package com.xiaomi.xiaoailite.network.request;

import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class GetRequest extends Request<GetRequest> {

  private HashMap<String, String> urlParams;

  public GetRequest(String url) {
    super(url);
  }

  @Override
  public HttpMethod getMethod() {
    return HttpMethod.GET;
  }

  /**
   * The map is created on first use. A null or empty key is ignored, a repeated key replaces the
   * old value, and a null value shows up as "null" in the URL.
   */
  public GetRequest addUrlParam(String key, String value) {
    if (urlParams == null) {
      urlParams = new HashMap<>();
    }

    if (!StringUtils.isEmpty(key)) {
      urlParams.put(key, value);
    }

    return this;
  }

  @Override
  public String getUrl() {
    if (urlParams == null || urlParams.isEmpty()) {
      return url;
    }

    StringBuilder result = new StringBuilder();
    result.append(url);
    result.append("?");
    for (Map.Entry<String, String> item : urlParams.entrySet()) {
      result.append(item.getKey())
          .append("=")
          .append(item.getValue())
          .append("&");
    }

    result.deleteCharAt(result.length() - 1);

    return result.toString();
  }
}

/*
 * Sends a prepared request over HttpURLConnection and turns every outcome into a Response instead
 * of throwing. execute picks the connection type from the URL scheme. sendRequest checks the
 * network, sets the method and headers, and writes the body bytes copied by RawCall for body
 * methods. It then reads the reply, and readString turns either stream into UTF-8 text. Transport
 * failures become ErrorCode2 values, while real HTTP status codes pass through unchanged.
 */
package com.xiaomi.xiaoailite.network.http;

import android.webkit.URLUtil;

import com.blankj.utilcode.util.CloseUtils;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.network.request.Headers;
import com.xiaomi.xiaoailite.network.request.HttpMethod;
import com.xiaomi.xiaoailite.network.request.RawCall;
import com.xiaomi.xiaoailite.network.request.Request;
import com.xiaomi.xiaoailite.network.response.ErrorCode2;
import com.xiaomi.xiaoailite.network.response.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpRawCall extends RawCall {

  public HttpRawCall(Request request) {
    super(request);
  }

  /**
   * Copies each header onto the connection in the map's insertion order; a null Headers adds
   * nothing.
   */
  private static void applyHeaders(Headers headers, HttpURLConnection connection) {
    if (headers != null) {
      Set<String> headerNames = headers.getNames();
      for (String key : headerNames) {
        connection.setRequestProperty(key, headers.get(key));
      }
    }
  }

  /**
   * Reads the stream as UTF-8 line by line and ends every line, the last included, with "\n", so
   * "a\r\nb" comes back as "a\nb\n". Errors are printed and swallowed, so a failed read returns
   * whatever text was collected up to that point.
   */
  private String readString(InputStream stream) {
    StringBuffer builder = new StringBuffer();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
      String tempStr = null;
      while ((tempStr = reader.readLine()) != null) {
        builder.append(tempStr).append("\n");
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return builder.toString();
  }

  @Override
  public Response execute() {
    Response result;
    // The scheme check uses the string returned by ServerHosts.resolve, not the request's own URL,
    // and this call sits outside the try, so its exceptions are not mapped to a code.
    String url = com.xiaomi.bluetooth.util.ServerHosts.resolve(this.url);
    try {
      HttpURLConnection connection;
      if (URLUtil.isHttpsUrl(url)) {
        connection = (HttpsURLConnection) new URL(url).openConnection();
      } else if (URLUtil.isHttpUrl(url)) {
        connection = (HttpURLConnection) new URL(url).openConnection();
      } else {
        result = new Response(ErrorCode2.INVALID_URL);
        return result;
      }

      // sendRequest catches its own exceptions, so only URL parsing and openConnection can throw
      // here; a MalformedURLException is an IOException and also yields IO_ERROR (602).
      result = sendRequest(method, connection);
    } catch (IOException e) {
      result = new Response(ErrorCode2.IO_ERROR);
    } catch (Exception e) {
      result = new Response(ErrorCode2.UNKNOWN_ERROR);
    }
    return result;
  }

  private <R extends HttpURLConnection> Response sendRequest(HttpMethod method, R connection) {
    Response result = new Response();
    /**
     * 没有网络，直接返回错误信息
     */
    if (!NetworkManager.getInstance().isNetworkAvailable()) {
      result.setCode(ErrorCode2.NO_NETWORK);
      return result;
    }

    OutputStream outputStream = null;
    InputStream inputStream = null;
    try {
      if (method == HttpMethod.GET) {
        connection.setRequestMethod(HttpMethod.GET.toString());
        applyHeaders(headers, connection);
        connection.setDoInput(true);
      } else if (method == HttpMethod.POST
          || method == HttpMethod.DELETE
          || method == HttpMethod.PUT) {
        // Method and headers must be set before getOutputStream, which connects, after which they
        // can no longer change.
        connection.setRequestMethod(method.toString());
        applyHeaders(headers, connection);

        connection.setDoInput(true);
        connection.setDoOutput(true);
        outputStream = connection.getOutputStream();
        // 传递body内容
        outputStream.write(body);
        outputStream.flush();
      } else {
        // Any other method returns UNSUPPORTED_METHOD (604) before anything is sent.
        result.setCode(ErrorCode2.UNSUPPORTED_METHOD);
        return result;
      }

      int code = connection.getResponseCode();
      result.setCode(code);
      // Only 200 counts as success. Any other status, 201 or 204 included, is read from the error
      // stream into errorMessage, and result stays null.
      if (code == HttpURLConnection.HTTP_OK) {
        inputStream = connection.getInputStream();
        result.setResult(readString(inputStream));
      } else {
        inputStream = connection.getErrorStream();
        result.setErrorMessage(readString(inputStream));
      }
    } catch (ProtocolException e) {
      result.setCode(ErrorCode2.PROTOCOL_ERROR);
    } catch (MalformedURLException e) {
      result.setCode(ErrorCode2.MALFORMED_URL);
    } catch (IOException e) {
      result.setCode(ErrorCode2.IO_ERROR);
    } catch (Exception e) {
      result.setCode(ErrorCode2.UNKNOWN_ERROR);
    } finally {
      // Runs on every exit from the try, the UNSUPPORTED_METHOD return included.
      CloseUtils.closeIOQuietly(inputStream, outputStream);
    }

    return result;
  }

}

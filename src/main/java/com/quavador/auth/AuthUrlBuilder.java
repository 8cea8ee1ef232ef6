/*
 * Builds the signed register and login URLs for the auth service. init stores the context, api key
 * and product id, and forms clientInfo from the package name and app info. Each URL getter signs a
 * fresh timestamp and a random nonce with HttpResult.sign: the register URL is keyed by
 * clientInfo, the login URL by Auth's device secret.
 */
package com.quavador.auth;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;
import java.util.UUID;

public final class AuthUrlBuilder {
	/**
	 * Static, so a change made through any instance affects URLs built later by every builder.
	 */
	public static String baseUrl = "https://auth.example";

	private StringBuilder registerUrlBuilder;
    private String registerPath = "/auth/device/register";

	private StringBuilder loginUrlBuilder;
    private String loginPath = "/auth/device/login";

	private String apiKey;
	private String productId;
	private String timestamp;
	private String nonce;
	private String signature;
	private String clientInfo;
	private Context context;

    /**
     * 获取App信息
     */
	public final String getClientInfo() {
		return clientInfo;
	}

	public final void init(Context context, String apiKey, String productId) {
        this.context = context;
		// Also serves as the signing key for the register URL and as input to Auth's native api
		// key check.
		this.clientInfo = this.context.getPackageName() + ":" + HttpResult.getAppInfo(this.context);
		this.apiKey = apiKey;
		this.productId = productId;
    }

    /**
     * Built on the first call only; TextUtils.isEmpty is true for the null builder. Later calls
     * return the same string, with the same timestamp, nonce and signature.
     */
    public final String getRegisterUrl() {
		if (TextUtils.isEmpty(registerUrlBuilder)) {
			timestamp = new Date().getTime()+"";
			nonce = UUID.randomUUID()+"";
			//sign的值是签名(apiKey + nonce + productId + timestamp) 密钥为clientInfo
			signature = HttpResult.sign(apiKey + nonce + productId + timestamp, clientInfo);
			registerUrlBuilder = new StringBuilder();
			registerUrlBuilder.append(baseUrl).append(registerPath).append("?")
					.append("apikey=").append(apiKey).append("&")
					.append("productId=").append(productId).append("&")
					.append("timestamp=").append(timestamp).append("&")
					.append("nonce=").append(nonce).append("&")
					.append("sig=").append(signature);
		}
		return registerUrlBuilder.toString();
	}

	public final String getLoginUrl() {
		// Reads Auth's device name and secret on the first call, so loadCredentials must run
		// before it; the URL then stays cached with those values.
		if (TextUtils.isEmpty(loginUrlBuilder)) {
			timestamp = new Date().getTime()+"";
			nonce = UUID.randomUUID()+"";
			//sign的值是签名(deviceName + nonce + productId + timestamp) 密钥为deviceSecret
			signature = HttpResult.sign(Auth.getDeviceName() + nonce + productId + timestamp, Auth.getDeviceSecret());
			loginUrlBuilder = new StringBuilder();
			loginUrlBuilder.append(baseUrl).append(loginPath).append("?")
					.append("productId=").append(productId).append("&")
					.append("deviceName=").append(Auth.getDeviceName()).append("&")
					.append("timestamp=").append(timestamp).append("&")
					.append("nonce=").append(nonce).append("&")
					.append("sig=").append(signature);
		}
		return loginUrlBuilder.toString();
	}

	/**
	 * This device id is what register posts as the request body.
	 */
	public final String getDeviceId() {
		return HttpResult.getDeviceInfo(context);
	}
}

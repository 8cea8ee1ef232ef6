/*
 * Registers and logs in a device against a remote auth service, and keeps the returned profile in
 * a file named .profile in the app's files directory. getInstance builds the single Auth. The
 * constructor copies the product id and api key from DUILiteSDK into static fields and prepares an
 * AuthUrlBuilder. The static checkProfile reads those fields, so an instance must exist first.
 * register posts the device id, saves the reply as the profile, decrypts it through the native
 * DecryptProfile and turns the checkProfile result into a listener callback. login first decrypts
 * the stored profile to load deviceName and deviceSecret, which the login URL signature needs,
 * then sends the stored file and handles either an empty reply or a replacement profile.
 */
package com.quavador.auth;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.DUILiteSDK;
import com.quavador.SdkContext;
import com.quavador.common.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备请求鉴权类
 */
public class Auth {
	/**
	 * Filled from the decrypted profile by loadCredentials and checkProfile; empty strings mean no
	 * credentials, which makes loadCredentials return false.
	 */
	private static String deviceName = "", deviceSecret = "";

	/**
	 * Result codes of checkProfile; register and login also use -1 locally for a profile that
	 * could not be read or decrypted.
	 */
	private static final int CHECK_PROFILE_VALID = 0;// profile有效
	private static final int CHECK_DEVICEID_MISMATCH = 1;// deviceId不匹配
	private static final int CHECK_NO_DEVICENAME_OR_SECRET = 4;// profile中无devicename或者deviceSecret字段
	private static final int CHECK_BINDINFO_FORMAT_ERROR = 5;// bindInfo字段解析错误
	private static final int CHECK_PRODUCTID_MISMATCH = 6;// productId不匹配
	private static final int CHECK_NOT_ALLOW = 2;// allow为false


	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built instance.
	 */
	private static volatile Auth instance;

	private static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

	private AuthUrlBuilder urlBuilder;


	private String deviceId;
	/**
	 * Static so the static checkProfile can compare against it; these fields are filled only when
	 * the constructor runs.
	 */
	private static String productId;
	private static String apiKey;
	private static String clientInfo;
	private String profilePath;
	private Context context;

	/**
	 * When non-empty, the constructor writes it into AuthUrlBuilder.baseUrl, which is static and
	 * so shared by every builder.
	 */
	private static String serverUrlOverride = "";

	static {
		// Loads the native library behind DecryptProfile and CheckApikey.
		try {
			Logger.debug("DUILite-Auth","before load ca library");
			System.loadLibrary("ca");
			Logger.debug("DUILite-Auth","after load ca library");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("DUILite-Auth","load libca.so failed, please check jniLibs folder");
		}
	}


	/**
	 * readDecryptedProfile treats a return value of 0 as success and reads the plain text from
	 * buffer.
	 */
	private static native int DecryptProfile(String file, byte[] buffer);
	private static native boolean CheckApikey(String apiKey , String applicationInfo);

	/**
	 * Throws when SdkContext has no context, so getInstance fails rather than storing an Auth with
	 * no file path or URLs.
	 */
	private Auth() {
		context = SdkContext.getContext();
		if (context == null) {
			Logger.error("DUILiteSDK", "context is null, please check");
			throw new RuntimeException("DUILiteSDK init Context == null");
		}
		productId = DUILiteSDK.getProductId();
		apiKey = DUILiteSDK.getApiKey();

		urlBuilder = new AuthUrlBuilder();
		if (!TextUtils.isEmpty(serverUrlOverride)) {
			urlBuilder.baseUrl = serverUrlOverride;
		}

		// init must come before getDeviceId and getClientInfo, because those read the context and
		// clientInfo that init stores.
		urlBuilder.init(context, apiKey, productId);

		deviceId = urlBuilder.getDeviceId();

		// The same path is rebuilt inside the static readers, so both must stay in step if it
		// changes.
		profilePath = context.getFilesDir() + File.separator + ".profile";

		clientInfo = urlBuilder.getClientInfo();
	}

	public static String getProductId() {
		return productId;
	}

	public static String getDeviceName() {
		return deviceName;
	}

	public static String getDeviceSecret() {
		return deviceSecret;
	}


	/**
	 * Double-checked locking: the second null test inside the lock stops two threads that both saw
	 * null from each building an Auth.
	 */
	public static Auth getInstance() {
		if (instance == null) {
			synchronized (Auth.class) {
				if (instance == null) {
					instance = new Auth();
				}
			}
		}
		return instance;
	}

	/**
	 * Overwrites the profile file with content, creating it first if missing. Any create or write
	 * failure reports 070609 to a non-null listener and returns false, so callers skip
	 * verification.
	 */
	private boolean saveProfile(String content, DUILiteSDK.AuthListener listener) {
		File file = new File(profilePath);
		if (!file.exists()) {
			boolean mkSuccess;
			try {
				mkSuccess = file.createNewFile();
				if (!mkSuccess) {
					if (null != listener) {
						listener.error("070609",
								HttpResult.getErrorMessage("070609"));
					}
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (null != listener) {
					listener.error("070609",
							HttpResult.getErrorMessage("070609"));
				}
				return false;
			}
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
			if (null != listener) {
				listener.error("070609",
						HttpResult.getErrorMessage("070609"));
			}
			return false;
		} finally {
			// Errors while flushing or closing are only printed, and the method still returns
			// true.
			try {
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Same write as saveProfile but with no listener, so a failure shows only in the return value.
	 */
	private boolean writeProfile(String content){
		File file = new File(profilePath);
		if (!file.exists()) {
			boolean mkSuccess;
			try {
				mkSuccess = file.createNewFile();
				if (!mkSuccess) {
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			writer.write(content);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}


	/**
	 * Checks run in a fixed order and the first failure wins: missing name or secret gives 4, then
	 * device id gives 1, then product id gives 6, then allow gives 2. Any JSON parse or type error
	 * gives 5.
	 */
	private static int checkProfile(String profile) {

		try {
			JSONObject jsonObject = new JSONObject(profile);

			if (jsonObject.isNull("deviceName") || jsonObject.isNull("deviceSecret")) {
				return CHECK_NO_DEVICENAME_OR_SECRET;
			}

			// The credentials are stored before the device and product checks, so they stay set
			// even when the result is a mismatch.
			deviceName = jsonObject.getString("deviceName");
			deviceSecret = jsonObject.getString("deviceSecret");

			// getJSONObject throws when deviceInfo is missing or not an object, which ends in the
			// catch as CHECK_BINDINFO_FORMAT_ERROR.
			JSONObject bindInfoS = jsonObject.getJSONObject("deviceInfo");
			if (bindInfoS.isNull("deviceId") || !bindInfoS.get("deviceId").equals(HttpResult.getDeviceId(SdkContext.getContext()))) {
				return CHECK_DEVICEID_MISMATCH;
			} else if (jsonObject.isNull("productId") || !jsonObject.getString("productId").equals(productId)) {
				return CHECK_PRODUCTID_MISMATCH;
			} else {
				// A missing allow counts as allowed; only an explicit false gives CHECK_NOT_ALLOW.
				if (!jsonObject.isNull("allow") && !jsonObject.getBoolean("allow"))
					return CHECK_NOT_ALLOW;
				else {
					return CHECK_PROFILE_VALID;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return CHECK_BINDINFO_FORMAT_ERROR;
		}

	}

	/**
	 * Returns the file text with line breaks dropped, because readLine strips them and the lines
	 * are joined directly. Null means a file error.
	 */
	private static String readProfile() {
		String profilePath = SdkContext.getContext().getFilesDir() + File.separator + ".profile";
		File file = new File(profilePath);
		// A missing file is created empty, so the result is then an empty string rather than null.
		if (!file.exists()) {
			boolean mkSuccess;
			try {
				mkSuccess = file.createNewFile();
				if (!mkSuccess) {
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();

	}

	private static String readDecryptedProfile() {
		String profilePath = SdkContext.getContext().getFilesDir() + File.separator + ".profile";
		File file = new File(profilePath);
		if (!file.exists()) {
			boolean mkSuccess;
			try {
				mkSuccess = file.createNewFile();
				if (!mkSuccess) {
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// new String(buffer) decodes all 2048 bytes, so unused zero bytes come out as NUL
		// characters. Callers trim() the result, which strips them because they sit below U+0020.
		byte[] buffer = new byte[2048];

		int result = DecryptProfile(sb.toString(), buffer);
		Logger.debug("DUILite-Auth","DecryptProfile: "+result);
		if (result == 0) {
			return new String(buffer);
		} else {
			return null;
		}

	}

	/**
	 * Clears both fields when nothing decrypts. Keeps earlier values when the JSON fails to parse
	 * or lacks a field. Returns true only if both fields are non-empty afterwards.
	 */
	private static boolean loadCredentials() {
		Logger.debug("DUILite-Auth","loginPrepare");
		String content = readDecryptedProfile();
		if (content == null) {
			Logger.debug("DUILite-Auth","content: null");
			deviceName = "";
			deviceSecret = "";
		} else {
			try {
				// trim removes the NUL padding left by readDecryptedProfile before parsing.
				JSONObject profileJsonObj = new JSONObject(content.trim());
				if (!profileJsonObj.isNull("deviceName") && !profileJsonObj.isNull("deviceSecret")) {
					deviceName = profileJsonObj.getString("deviceName");
					deviceSecret = profileJsonObj.getString("deviceSecret");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return !(TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(deviceName));
	}

	/**
	 * 注册设备
	 */
	public final void register(final DUILiteSDK.AuthListener listener) {
		if (TextUtils.isEmpty(productId)) {
			if (null != listener) {
				listener.error("070604", "ErrorInfo:" + HttpResult.getErrorMessage("070604"));
			}
			return;
		}

		// check apikey valid
		if (TextUtils.isEmpty(apiKey)) {
			if (null != listener) {
				listener.error("070603", "ErrorInfo:" + HttpResult.getErrorMessage("070603"));
			}
			return;
		}

		// Native check of the api key against clientInfo (package name plus app info); a false
		// result ends the call with 070603, the same as an empty key.
		if( ! CheckApikey(apiKey,clientInfo)){
			Logger.error("DUILite-Auth","invalid apikey");
			if (null != listener) {
				listener.error("070603", "ErrorInfo:" + HttpResult.getErrorMessage("070603"));
			}
			return;
		}

		// The URL is built once per AuthUrlBuilder, so repeated registers reuse the same
		// timestamp, nonce and signature.
		String url = urlBuilder.getRegisterUrl();

		Logger.debug("DUILite-Auth","first register url: " + url);

		OkHttpClient client = new OkHttpClient();
		// The body is the raw device id string, sent with the JSON media type.
		final Request request = new Request.Builder()
				.url(url)
				.addHeader("Content-Type", "application/json")
				.post(RequestBody.create(jsonMediaType, deviceId))
				.build();
		Call call = client.newCall(request);
		// OkHttp runs both callbacks on a worker thread, so the listener is called off the
		// caller's thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				String msg = e.getMessage();
				Logger.debug("DUILite-Auth","onFailure: " + msg);
				if (null != listener) {
					// A failure message containing "certi" in any case gives 070612; every other
					// transport failure gives 070601.
					if (msg != null && msg.toLowerCase().contains("certi".toLowerCase())) {
						listener.error("070612",
								HttpResult.getErrorMessage("070612"));
						return;
					}
					Logger.debug("DUILite-Auth","onFailure network error, ignore and invoke success");
					listener.error("070601",
							HttpResult.getErrorMessage("070601"));
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				int code = response.code();
				Logger.debug("DUILite-Auth","http response code: " + code);
				if (code == 200) {
					String content = response.body().string();
					if (!TextUtils.isEmpty(content)) {
						Logger.debug("DUILite-Auth","response->" + content);
						//if profile saved success, start auth verify
						if (saveProfile(content, listener)) {
							// Stays -1 when decryption fails, which is mapped to 070605 below.
							int checkResult = -1;
							String deviceInfo = Auth.readDecryptedProfile();
							if (deviceInfo == null) {
								Logger.debug("DUILite-Auth","isProfileValid: null");
							} else {
								Logger.debug("DUILite-Auth","isProfileValid: not null");
								// trim drops the NUL padding so the JSON parser sees only the
								// decrypted text.
								checkResult = Auth.checkProfile(deviceInfo.trim());
							}

							switch (checkResult) {
								case -1: {
									if (null != listener) {
										listener.error("070605",
												HttpResult.getErrorMessage("070605"));
									}
									break;
								}
								case CHECK_PROFILE_VALID: {
									// Only a fully valid profile marks the SDK authorized.
									SdkContext.setAuthorized(true);
									if (null != listener) {
										listener.success();
									}
									break;
								}
								case CHECK_NO_DEVICENAME_OR_SECRET:
								case CHECK_BINDINFO_FORMAT_ERROR: {
									if (null != listener) {
										listener.error("070602",
												HttpResult.getErrorMessage("070602"));
									}
									break;
								}
								case CHECK_DEVICEID_MISMATCH: {
									if (null != listener) {
										listener.error("070608",
												HttpResult.getErrorMessage("070608"));
									}
									break;
								}
								case CHECK_PRODUCTID_MISMATCH: {
									if (null != listener) {
										listener.error("070610",
												HttpResult.getErrorMessage("070610"));
									}
									break;
								}
								case CHECK_NOT_ALLOW: {
									if (null != listener) {
										listener.error("070606",
												HttpResult.getErrorMessage("070606"));
									}
									break;
								}
								default: {
									break;
								}
							}
						}
					} else {
						if (null != listener) {
							listener.error("070602",
									HttpResult.getErrorMessage("070602"));
						}
					}
				} else if (code == 500) {
					// A 500 status gets its own code, 070611; any other non-200 status falls to
					// 070601.
					if (null != listener) {
						listener.error("070611",
								HttpResult.getErrorMessage("070611"));
					}
				} else {
					if (null != listener) {
						Logger.debug("DUILite-Auth","onResponse network error, ignore and invoke success");
						listener.error("070601",
								HttpResult.getErrorMessage("070601"));
					}
				}
			}
		});
	}

	/**
	 * 用户登录
	 */
	public final void login(final DUILiteSDK.AuthListener listener) {
		if (TextUtils.isEmpty(productId)) {
			if (null != listener) {
				listener.error("070604",
						"ErrorInfo:" + HttpResult.getErrorMessage("070604"));
			}
			return;
		}

		// check apikey valid
		if (TextUtils.isEmpty(apiKey)) {
			if (null != listener) {
				listener.error("070603",
						"ErrorInfo:" + HttpResult.getErrorMessage("070603"));
			}
			return;
		}

		// Same api key gate as register, so both entry points reject a key that the native check
		// refuses.
		if( ! CheckApikey(apiKey,clientInfo)){
			Logger.error("DUILite-Auth","invalid apikey");
			if (null != listener) {
				listener.error("070603", "ErrorInfo:" + HttpResult.getErrorMessage("070603"));
			}
			return;
		}

		// Credentials must be loaded before getLoginUrl, because its signature is built from
		// deviceName and deviceSecret.
		boolean isLoadCredentialsSuccess = loadCredentials();
		if (!isLoadCredentialsSuccess && null != listener) {
			listener.error("070613",
					HttpResult.getErrorMessage("070613"));
			return;
		}

		String url = urlBuilder.getLoginUrl();
		Logger.debug("DUILite-Auth","LOGIN URL: " + url);

		// Sends the file content as stored, not the decrypted text, wrapped in a JSON object under
		// "profile".
		String profile = readProfile();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("profile", profile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.url(url)
				.addHeader("Content-Type", "application/json")
				.post(RequestBody.create(jsonMediaType, jsonObject.toString())).build();
		Call call = client.newCall(request);
		// Keeps a reference to this Auth so the anonymous callback can call the instance method
		// saveProfile.
		final Auth auth = this;
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger.error("DUILite-Auth","onFailure: "+ e.getMessage());
				if (null != listener) {
					listener.error("070601",
							HttpResult.getErrorMessage("070601"));
				}

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Logger.debug("DUILite-Auth","login response code: " + response.code());
				int code = response.code();
				// The body is read once before branching, because an OkHttp response body can be
				// consumed only once.
				String content = response.body().string();
				Logger.debug("DUILite-Auth","content : " + content);
				if (code == 200) {
					// A reply of exactly "{}" means the stored profile is accepted. The SDK is
					// marked authorized without touching the file.
					if (content.equals("{}")) {
						Logger.debug("DUILite-Auth","local profile is right.");
						SdkContext.setAuthorized(true);
						if (null != listener) {
							listener.success();
						}
					} else {
						if (!TextUtils.isEmpty(content)) {
							Logger.debug("DUILite-Auth","local profile have update->" + content);
							//if profile saved success, start auth verify
							writeProfile(content);
							// The new profile is written a second time through saveProfile, then
							// decrypted and checked with the same result mapping as register.
							if (auth.saveProfile(content, listener)) {
								int checkResult = -1;
								String deviceInfo = Auth.readDecryptedProfile();
								if (deviceInfo == null) {
									Logger.debug("DUILite-Auth","isProfileValid: null");
								} else {
									Logger.debug("DUILite-Auth","isProfileValid: not null");
									checkResult = Auth.checkProfile(deviceInfo.trim());
								}

								switch (checkResult) {
									case -1: {
										if (null != listener) {
											listener.error("070605",
													HttpResult.getErrorMessage("070605"));
										}
										break;
									}
									case CHECK_PROFILE_VALID: {
										SdkContext.setAuthorized(true);
										if (null != listener) {
											listener.success();
										}
										break;
									}
									case CHECK_NO_DEVICENAME_OR_SECRET:
									case CHECK_BINDINFO_FORMAT_ERROR: {
										if (null != listener) {
											listener.error("070602",
													HttpResult.getErrorMessage("070602"));
										}
										break;
									}
									case CHECK_DEVICEID_MISMATCH: {
										if (null != listener) {
											listener.error("070608",
													HttpResult.getErrorMessage("070608"));
										}
										break;
									}
									case CHECK_PRODUCTID_MISMATCH: {
										if (null != listener) {
											listener.error("070610",
													HttpResult.getErrorMessage("070610"));
										}
										break;
									}
									case CHECK_NOT_ALLOW: {
										if (null != listener) {
											listener.error("070606",
													HttpResult.getErrorMessage("070606"));
										}
										break;
									}

									default: {
										break;
									}
								}
							}

						}
					}
				} else if (code == 401) {
					Logger.debug("DUILite-Auth","auth failed");
					// A 401 clears the authorized flag and reports 070607.
					SdkContext.setAuthorized(false);
					if (null != listener) {
						listener.error("070607",
								HttpResult.getErrorMessage("070607"));
					}
					Logger.debug("DUILite-Auth","error=401,delete profile and register");
				} else {
					// 其他响应码时忽略错误，直接回调成功
					if (null != listener) {
						// Any status other than 200 or 401 reports success without changing the
						// authorized flag.
						listener.success();
					}
					return;
				}

			}
		});
	}

}

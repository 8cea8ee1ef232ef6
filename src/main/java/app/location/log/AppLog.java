package app.location.log;

import android.util.Log;

import app.locator.NlpConfig;

/**
 * Logging facade over android.util.Log. Only debug output is switched off by NlpConfig.debugMode;
 * error, info and warn always log, and just add the thread name in debug mode.
 */
public final class AppLog {

	/**
	 * send a debug message.
	 * @param type type name such as "Provider", "Controller"...
	 * @param msg log message.
	 */
	public static void debug(String type, String msg) {
		// Returns before formatting, so disabled debug calls cost no String.format.
		if(!NlpConfig.debugMode) {
			return;
		}
		Log.d(type, String.format("<%s>%s", Thread.currentThread().getName(), msg));
	}
	
	/**
	 * send a debug message.
	 * @param type type name such as "Provider", "Controller"...
	 * @param msg log message.
	 * @param tr log exception
	 */
	public static void debug(String type, String msg, Exception tr) {
		if(!NlpConfig.debugMode) {
			return;
		}
		Log.d(type, String.format("<%s>%s", Thread.currentThread().getName(), msg), tr);
	}

	/**
	 * send an error message.
	 * @param type type name such as "Provider", "Controller"...
	 * @param msg log message.
	 */
	public static void error(String type, String msg) {
		// The "<thread>" prefix is added only in debug mode; otherwise the message is logged
		// unchanged.
		Log.e(type, NlpConfig.debugMode ? String.format("<%s>%s", Thread.currentThread().getName(), msg) : msg);
	}
	/**
	 * send an error message. 
	 * @param type type name such as "Provider", "Controller"...
	 * @param msg log message.
	 * @param tr log exception
	 */
	public static void error(String type, String msg, Exception tr) {
		Log.e(type, NlpConfig.debugMode ? String.format("<%s>%s", Thread.currentThread().getName(), msg) : msg, tr);
	}

	/**
	 * send an info message.
	 * @param type type name such as "Provider", "Controller"...
	 * @param msg log message.
	 */
	public static void info(String type, String msg) {
		Log.i(type, NlpConfig.debugMode ? String.format("<%s>%s", Thread.currentThread().getName(), msg) : msg);
	}

	/**
	 * send a long debug message in chunks of 1000 characters.
	 * @param data message string
	 * @param channel channel name such as "PROVIDER", "CONTROLLER"...
	 */
	public static void debugLong(String data, String channel) {
		if (data.length() > 1000) {
			Log.d(channel, channel + data.substring(0, 1000));
			if(data.length() - 1000 > 1000) {
				debugLong(data.substring(1000, data.length()), channel);
			} else {
				Log.d(channel, channel + data.substring(1000, data.length()));
			}
		} else {
			Log.d(channel, channel + data);
		}
	}

	/**
	 * send an warn message.
	 * @param type type name such as "Provider", "Controller"...
	 * @param msg log message.
	 */
	public static void warn(String type, String msg) {
		Log.w(type, NlpConfig.debugMode ? String.format("<%s>%s", Thread.currentThread().getName(), msg) : msg);
	}

	

}

/*
 * Keeps one process-wide proxy that initializes a single network location client, chosen from the
 * configured default provider with a fallback to the last provider that initialized, and answers
 * blocking single-fix requests through whichever client is set. start() registers a screen on/off
 * receiver and checks device provisioning. Until the device is provisioned, start() posts a
 * delayed CANCEL_MESSAGE whose handler, on the "timeoutLooper" thread, calls start() again. Once
 * provisioned, start() initializes the client and starts two LooperTimers on that same thread.
 * stop() undoes all of this and clears every client, and onConfigChanged() runs stop() then
 * start() when the configured provider differs from the current one.
 */
package com.xiaomi.location.nlp.client;

import app.device.LocationFilter;
import app.device.LocationUtils;
import app.device.LooperTimer;
import app.device.TelephonyUtils;
import app.location.cache.DefaultValue;
import app.location.cache.LocationInfo;
import app.location.log.AppLog;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.amap.android.location.AmapConfig;
import com.amap.android.location.GeocodeManager;
import com.amap.android.location.NetworkLocationManager;
import com.baidu.geocoder.BaiduGeocodeProvider;
import com.baidu.location.LocationClient;
import com.tencent.geolocation.nlp.TencentNLPManager;
import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.nlp.UsageStatistics;
import com.xiaomi.location.nlp.provider.ProviderCodes;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LocationManagerProxy {
    private static final Object instanceLock = new Object();
    /**
     * Double-checked locking in getInstance relies on volatile so other threads never see a partly
     * constructed proxy.
     */
    private static volatile LocationManagerProxy instance;
    
    private TencentNLPManager tencentManager;
    private NetworkLocationManager amapManager;
    private GeocodeManager geocodeManager;
    private AmapConfig amapConfig;
    public LocationClient baiduClient;
    private BaiduGeocodeProvider baiduGeocoder;
    private Context context;
    
    /**
     * Set by start() from the init result and cleared by stop(); requestSingleLocation returns
     * null while it is false.
     */
    boolean initialized;
    
    private String currentNlp;
    
    private LooperTimer initTimer;
    
    private LooperTimer cleanupTimer;
    private HandlerThread timeoutThread;
    
    /**
     * Once true it is never re-checked, because start() queries provisioning only while this is
     * false.
     */
    private boolean provisioned = false;
    
    /**
     * Starts as the screen-on state read in the constructor; start() schedules its provisioning
     * retry only while this is true.
     */
    boolean networkAvailable;
    Handler timeoutHandler;
    
    //线程池配置
    int poolSize = 10;
    
    private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(128);
    /**
     * With 10 busy threads and 128 queued tasks, further submissions are silently dropped by
     * DiscardPolicy rather than throwing.
     */
    private RejectedExecutionHandler rejectHandler = new ThreadPoolExecutor.DiscardPolicy();
    
    private ThreadPoolExecutor executor;
    private CompletionService<Integer> completionService;
    
    Future<Integer> initFuture;
    Future<Integer> requestFuture;
    
    int requestCount;
    int successCount;
    int failureCount;
    int timeoutCount;
    
    private Runnable initTask;
    private Runnable cleanupTask;
    
    private boolean receiverRegistered;
    private BroadcastReceiver screenReceiver;

    private LocationManagerProxy(Context paramContext) {
        this.provisioned = false;
        this.receiverRegistered = false;
        // Field initializers run before this body, so poolSize is already 10 here; core and
        // maximum sizes are equal, so the pool never grows beyond 10 threads.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.SECONDS, workQueue, rejectHandler);
        completionService = new ExecutorCompletionService<Integer>(executor);
        
        initFuture = null;
        requestFuture = null;
        
        requestCount = 0;
        successCount = 0;
        failureCount = 0;
        timeoutCount = 0;
        
        initTask = new CancelTimeoutTask(this);
        cleanupTask = new CancelNameTimeoutTask(this);
        screenReceiver = new ScreenStateReceiver(this);
        
        context = paramContext;
        currentNlp = NlpConfig.getInstance().getDefaultProvider();
        AppLog.debug("LocationManagerProxy", "init nlp: code=" + ProviderCodes.getProviderCode(currentNlp));
        
        // A fresh instance has no thread yet, so this creates the looper thread that
        // timeoutHandler and both timers share.
        if (timeoutThread == null) {	
            timeoutThread = new HandlerThread("timeoutLooper");
            timeoutThread.start();
            networkAvailable = TelephonyUtils.isScreenOn(context);
            // HandlerThread.getLooper() blocks until the started thread has prepared its looper,
            // so the handler is never built on a null looper.
            timeoutHandler = new TimeoutHandler(timeoutThread.getLooper());
        }
    }

    public static LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
            	if (instance == null) {
            		// The application context is kept, so later calls with a different context get
            		// the same instance and their argument is ignored.
            		instance = new LocationManagerProxy(context.getApplicationContext());
            	}
            }
        }
        return instance;
    }

    /**
     * Exactly one branch runs per provider name; an unrecognized name leaves every client field
     * untouched and returns false.
     */
    private boolean initProvider(Context context, String currentNlp) {
        boolean result = false;
        try {
        	if ("tencent".equals(currentNlp)) {
        		TencentNLPManager.setLogDebug(false);
        		tencentManager = TencentNLPManager.getInstance(context, true);
        		// The provider counts as initialized only if getInstance produced a manager.
        		result = tencentManager != null ? true : false;
        		AppLog.debug("LocationManagerProxy", "initProvider code=4");
        	} else {
                if ("amap".equals(currentNlp)) {
                	amapConfig = new AmapConfig();
                	amapConfig.productName = "misdk";
                	amapManager = NetworkLocationManager.getInstance(context, amapConfig);
                	geocodeManager = GeocodeManager.getInstance(context, amapConfig);
                	
                	result = amapManager != null && geocodeManager != null ? true : false;
                	AppLog.debug("LocationManagerProxy", "initProvider code=5");
                } else {
                    if ("baidu".equals(currentNlp)) {
                    	// The cast relies on getApplicationContext() returning the Application
                    	// object.
                    	baiduClient = new LocationClient((Application)context.getApplicationContext());
                    	baiduGeocoder = new BaiduGeocodeProvider(context);
                    	result = true;
                    	AppLog.debug("LocationManagerProxy", "initProvider code=6");
                    } 
                }
            }
        } catch (Exception e) {
        	AppLog.error("LocationManagerProxy", "error init nlp" + e);
        	return false;
        } catch (Throwable t) {
        	// errors such as a missing provider SDK also count as a failed init
        	return false;
        }
        
        if (result) {
        	// Only a successful init is recorded, so start() can fall back to this provider the
        	// next time the default fails.
        	NlpConfig.getInstance().setLastLocationProvider(currentNlp);
        }

        return result;
    }

    /**
     * Reads the configured default, not the client actually in use, so after a fallback this can
     * differ from the live provider; unknown names give "".
     */
    public static String getProviderCode() {
        String provider = NlpConfig.getInstance().getDefaultProvider();
        if ("tencent".equals(provider))
          return "t";
        if ("amap".equals(provider))
          return "a";
        if ("baidu".equals(provider)) {
          return "b";
        }
        return "";
    }

  /**
   * Returns null before start() succeeds. Only the first non-null client is asked, in the order
   * tencent, amap, baidu. timeoutSeconds goes to tencent as is; amap and baidu get it times 1000 (5
   * becomes 5000). invalidValue.invalidValue receives the provider's return code, -1000 when none was
   * produced, or -1001 on an exception.
   */
  public Location requestSingleLocation(int timeoutSeconds, int paramInt2, LocationInfo info, DefaultValue invalidValue)
  {
    if (!initialized)
      return null;
    String providerCode = "";
    Location location = null;
    try {
      // Only the tencent and baidu branches overwrite this, so an amap request or one with no
      // client reports -1000 even when a location comes back.
      int i = -1000;
      if (this.tencentManager != null) {
        providerCode = "t";
        location = new Location("network");
        AppLog.debug("LocationManagerProxy", "request called to code=4");
        i = this.tencentManager.requestSingleLocationUpdates(location, timeoutSeconds);
        // Any nonzero return from the tencent client counts as a failure.
        if (i != 0) {
          AppLog.error("LocationManagerProxy", "request single location updates : ret " + i);
          UsageStatistics.getInstance(context).recordSecondary(providerCode);
          // a failed request yields no location
          location = null;
        }
      }
      else if (this.amapManager != null) {
    	  AppLog.debug("LocationManagerProxy", "request called to code=5");
    	  providerCode = "a";
    	  
    	  location = this.amapManager.getLocation(timeoutSeconds * 1000);
    	  // An invalid fix is only counted here; it is not cleared and is still returned.
    	  if (!LocationFilter.isValid(location, NlpConfig.getInstance().getCoordinateSystem())) {
    		  UsageStatistics.getInstance(context).recordSecondary(providerCode);
    	  }
      }
      else if (this.baiduClient != null) 
      {
    	  providerCode = "b";
    	  location = new Location("network");    	  
    	  AppLog.debug("LocationManagerProxy", "request called to code=6");
    	  i = this.baiduClient.requestLocInSynchronized(location, timeoutSeconds * 1000);
    	  
    	  // Only return codes 161 and 66 keep the location; every other code is logged, counted
    	  // and turned into null.
    	  if (!(i == 161 || i == 66) ) {
        	  AppLog.error("LocationManagerProxy", "request single location updates : ret " + i);
        	  UsageStatistics.getInstance(context).recordSecondary(providerCode);
        	  // a failed request yields no location
        	  location = null;
    	  }
      	  
      } else {
    	  AppLog.error("LocationManagerProxy", "request single location updates to null");
      }

      invalidValue.invalidValue = String.valueOf(i);
    }
    catch (Exception e)
    {
      AppLog.error("LocationManagerProxy", "error request single location updates error " + ProviderCodes.getProviderCode(providerCode) + " e:", e);
      invalidValue.invalidValue = String.valueOf(-1001);
    }
    // Runs after both success and exception, with "" as the code when no client was set.
    UsageStatistics.getInstance(context).recordAsc(providerCode);  
    return location;
  }

  public void onConfigChanged()
  {
    String str = NlpConfig.getInstance().getDefaultProvider();
    AppLog.debug("LocationManagerProxy", "current nlp:" + ProviderCodes.getProviderCode(this.currentNlp) + "  config nlp:" + ProviderCodes.getProviderCode(str));
    // Nothing happens when the configured provider matches the current one, so repeated
    // notifications cause no restart.
    if (!str.equals(this.currentNlp)) {
      this.currentNlp = str;
      if (instance != null) {
        stop();
        start();
      }
    }
  }

  public void start()
  {
	  // start() runs again on every retry, so this guard keeps the receiver registered only once
	  // until stop() unregisters it.
	  if (!receiverRegistered) {
	      IntentFilter filter = new IntentFilter();
	      filter.addAction(Intent.ACTION_SCREEN_OFF);
	      filter.addAction(Intent.ACTION_SCREEN_ON);
	      context.registerReceiver(screenReceiver, filter);

	      receiverRegistered = true;
	  }
	  
	  if (!provisioned) {
	      provisioned = LocationUtils.isProvisioned(context);
	  }

	  // not provisioned yet: retry later through the timeout handler
	  if (!provisioned) {
	      if (timeoutHandler != null) {
		      // Removing any pending message before posting keeps at most one retry queued, so an
		      // unprovisioned device is checked again every 5000 ms.
		      if (timeoutHandler.hasMessages(TimeoutHandler.CANCEL_MESSAGE)) {
		    	  timeoutHandler.removeMessages(TimeoutHandler.CANCEL_MESSAGE);
		      }
		      
		      if (networkAvailable) {
		    	  timeoutHandler.sendEmptyMessageDelayed(TimeoutHandler.CANCEL_MESSAGE, 5000);
		      }    
		      
		      AppLog.error("LocationManagerProxy", "provisioned false");
		      return;
	      }
	  }
    
    String nlp = NlpConfig.getInstance().getDefaultProvider();

    // If the default fails, the last recorded provider is tried; when both are the same name, the
    // same init simply runs twice.
    boolean  success =initProvider(context, nlp);
    if (!success) {
    	String map = NlpConfig.getInstance().getLastLocationProvider();
    	AppLog.error("LocationManagerProxy", "init failed, set nlp to the last one :code=" + ProviderCodes.getProviderCode(map));
    	success = initProvider(context, map);
    	if (!success) {
    		AppLog.error("LocationManagerProxy", "init failed !!!");
    	}
    }
    
    // The timers below start even when initialization failed.
    this.initialized = success;
    if (timeoutThread != null) {
      // The timers are built only when null; stop() clears them so the next start() creates new
      // ones.
      if (initTimer == null) {
        initTimer = new LooperTimer(timeoutThread.getLooper(), initTask);
        if (initTimer != null) {
        	initTimer.start();
        }
      }
      if (cleanupTimer == null) {
    	  cleanupTimer = new LooperTimer(timeoutThread.getLooper(), cleanupTask);
        if (cleanupTimer != null) {
        	cleanupTimer.start();
        }
      }
    }
  }

  public void stop() {
    try {
    	AppLog.debug("LocationManagerProxy", "stop nlp enter");
      if (timeoutHandler != null) {
          // Removing the retry message first keeps a queued retry from running start() again after
          // this stop.
          timeoutHandler.removeMessages(TimeoutHandler.CANCEL_MESSAGE);
      }
      if (initTimer != null) {
        initTimer.stop();
      }
      if (cleanupTimer != null)
        cleanupTimer.stop();
      
      if (receiverRegistered) {
          context.unregisterReceiver(screenReceiver);
          receiverRegistered = false;
      }
      if (tencentManager != null) {
    	  AppLog.debug("LocationManagerProxy", "stop code=4");
    	  tencentManager.onDestroy();
      }
      if (amapManager != null) {
    	  AppLog.debug("LocationManagerProxy", "stop code=5");
    	  amapManager.destroy();
      }
      if (baiduClient != null) {
    	  AppLog.debug("LocationManagerProxy", "stop code=6");
    	  baiduClient.destroy();
      }
    }
    catch (Exception localException) {
      AppLog.error("LocationManagerProxy", "error stop :", localException);
    } finally {
    	tencentManager = null;
    	amapManager = null;
    	geocodeManager = null;
    	amapConfig = null;
    	baiduClient = null;
    	baiduGeocoder = null;
    	this.initialized = false;
    	initTimer = null;
    	cleanupTimer = null;
    }
  }

  /**
   * As an inner class it calls the outer proxy's start(), so retried starts run on the timeout
   * thread rather than the caller's.
   */
  private class TimeoutHandler extends Handler
  {
	  /**
	   * Used as the provisioning-retry message; start() posts it and stop() removes it.
	   */
	  public static final int CANCEL_MESSAGE = 1001;

    public TimeoutHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg)
    {
    	if (msg.what == CANCEL_MESSAGE) {
    		start();
    	}
    }
  }
}

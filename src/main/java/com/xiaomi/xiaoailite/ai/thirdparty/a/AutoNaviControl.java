/*
 * Drives navigation requests through a map service API: startNavigateCommand picks a command from
 * the trip mode and request mode, and startDirectiveCommand queues a location query. Each command
 * is wrapped so navigation is exited first and the command is posted on the work thread 500 ms
 * later. The whole chain waits until a status check reports the service ready. A command sends one
 * request and, from the JSON result code, either reposts itself after 1.5 s or stops and may show
 * a toast. The shared flag amapAvailable, once set, lets later commands skip the status check.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.a;

import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.ai.api.Maps;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.b.a.dataservice.command.b_2;
import com.b.a.a.g.a_2;
import com.b.a.a.h.c_2;
import com.b.a.a.h.d_2;
import com.b.a.a.h.e_2;

public class AutoNaviControl {
    private static final String TAG = "AutoNaviControl";
    /**
     * Caps attempts per command: tryCount reaches 4 on the fourth request, and scheduleRetry then
     * stops, so at most four requests are sent.
     */
    private static final int MAX_RETRY_COUNT = 4;
    /**
     * Measured from the first attempt's startTime; a retryable code arriving 6000 ms or more after
     * it ends retrying even below the count cap.
     */
    private static final int RETRY_TIMEOUT_MS = 6000;
    /**
     * Shared by command retries and by AmapStatusChecker re-checks.
     */
    private static final int RETRY_DELAY_MS = 1_500;
    private static final String CODE_SUCCESS = "10000";
    /**
     * Only these three codes are retried, as checked in isRetryableCode.
     */
    private static final String CODE_RETRY_10003 = "10003";
    private static final String CODE_RETRY_9003 = "9003";
    private static final String CODE_RETRY_9006 = "9006";
    /**
     * These two codes pick the toast in showErrorToast; any other non-retryable code shows
     * nothing.
     */
    private static final String CODE_COMPANY_NOT_FOUND = "10013";
    private static final String CODE_HOME_NOT_FOUND = "10012";

    private static final String CODE_AMAP_READY = "10000";
    /**
     * AmapStatusChecker gives up after its third non-ready result, and the wrapped command is then
     * dropped.
     */
    private static final int MAX_CHECK_COUNT = 3;
    private static final int EXIT_DELAY_MS = 500;
    /**
     * Only ever set to true in this class, so once the service is seen ready, later commands run
     * without checking; volatile so a write from a status callback is visible to later callers on
     * any thread.
     */
    private volatile boolean amapAvailable;

    /**
     * A null request is ignored. requestMode is normalized before it is read, so mode 1 with a
     * start point other than the current location is dispatched as mode 0. Mode 2 is rewritten to
     * 1 before falling into the retry path; RouteCommand reads getRequestMode only when it runs,
     * so its route model carries 1. Values other than 0, 1 and 2 do nothing, and a null trip type
     * makes either dispatch switch throw NullPointerException.
     */
    public void startNavigateCommand(NaviRequest request) {
        if (null == request) {
            return;
        }
        // Triggers SDK initialization only when the service reports it is not connected.
        checkAMapSdkConnectState();
        normalizeRequestMode(request);
        Maps.TripMode type = request.getType();
        int requestMode = request.getRequestMode();
        Logger2.d(TAG, "tripType=" + type + ",requestMode=" + requestMode);
        switch (requestMode) {
            case 2:
                request.setRequestMode(1);
                // falls through
            case 1:
                dispatchRetryCommand(type, request);
                break;
            case 0:
                dispatchCommand(type, request);
                break;
            default:
                break;
        }
    }

    public void startDirectiveCommand(Maps.MapDirective directive) {
        runWhenAmapReady(new ExitNaviRunnable(new DirectiveCommand(directive)));
    }

    private static void checkAMapSdkConnectState() {
        if (!a_2.getInstance().isServiceConnected()) {
            Logger2.d(TAG, "checkAMapSdkConnectState: initAmapSdk");
            NaviManager.initAMapSdk();
        }
    }

    /**
     * A start point that is set and not MY_LOCATION turns mode 1 into mode 0; a null start, or
     * mode 0 or 2, is left unchanged. Example: mode 1 with a named start POI goes to
     * dispatchCommand instead of dispatchRetryCommand.
     */
    private void normalizeRequestMode(NaviRequest request) {
        if (null == request) return;
        Maps.Poi startPoi = request.getStartPoi();
        if (startPoi != null && startPoi.getType() != Maps.PoiType.MY_LOCATION) {
            if (request.getRequestMode() == 1) {
                request.setRequestMode(0);
            }
        }
    }

    /**
     * Mode-1 path: driving, walking and riding each use their own command, while transit uses the
     * route-plan command with route type 1. Any other trip mode returns without queuing anything.
     */
    private void dispatchRetryCommand(Maps.TripMode tripMode, NaviRequest request) {
        ExitNaviRunnable runnable;
        switch (tripMode) {
            case DRIVING:
                runnable = new ExitNaviRunnable(new RouteCommand(request));
                break;
            case WALKING:
                runnable = new ExitNaviRunnable(new FootNaviCommand(request));
                break;
            case RIDING:
                runnable = new ExitNaviRunnable(new RideNaviCommand(request));
                break;
            case TRANSIT:
                if (request != null) {
                    request.setT(1);
                }
                runnable = new ExitNaviRunnable(new RoutePlanCommand(request));
                break;
            default:
                return;
        }
        runWhenAmapReady(runnable);
    }

    /**
     * Mode-0 path: driving uses RouteCommand; walking, riding and transit all use RoutePlanCommand
     * with route type 2, 3 and 1. The type is stored on the shared request and read by
     * createRoutePlanModel only when the command runs.
     */
    private void dispatchCommand(Maps.TripMode tripMode, NaviRequest request) {
        ExitNaviRunnable runnable;
        switch (tripMode) {
            case DRIVING:
                runnable = new ExitNaviRunnable(new RouteCommand(request));
                break;
            case WALKING:
                if (request != null) {
                    request.setT(2);
                }
                runnable = new ExitNaviRunnable(new RoutePlanCommand(request));
                break;
            case RIDING:
                if (request != null) {
                    request.setT(3);
                }
                runnable = new ExitNaviRunnable(new RoutePlanCommand(request));
                break;
            case TRANSIT:
                if (request != null) {
                    request.setT(1);
                }
                runnable = new ExitNaviRunnable(new RoutePlanCommand(request));
                break;
            default:
                return;
        }
        runWhenAmapReady(runnable);
    }

    /**
     * Calls exitNavi and, whatever code comes back, posts the wrapped command on the work thread
     * after EXIT_DELAY_MS. The code is only logged. The wrapped command is posted only from this
     * callback, so it runs only if the callback fires.
     */
    private static class ExitNaviRunnable implements Runnable {
        private Runnable next;

        public ExitNaviRunnable(Runnable next) {
            this.next = next;
        }

        @Override
        public void run() {
            a_2.getInstance().getServiceAPI().exitNavi(new b_2() {
                @Override
                public void onJSONResult(int i, String s) {
                    String resultCode = JsonUtils2.getString(s, "code");
                    Logger2.v(TAG, "exitNavi "
                            + " resultCode = " + resultCode);
                    HandlerUtils2.postDelayedOnWorkThread(ExitNaviRunnable.this.next, EXIT_DELAY_MS);
                }
            });
        }
    }

    /**
     * Runs the chain at once if readiness has already been seen; otherwise a fresh checker,
     * starting from a count of zero, runs its first check on the calling thread.
     */
    private void runWhenAmapReady(Runnable runnable) {
        if (amapAvailable) {
            runnable.run();
        } else {
            new AmapStatusChecker(runnable).run();
        }
    }

    /**
     * Polls getAmapStatus until the code equals CODE_AMAP_READY, reposting itself every 1.5 s, for
     * at most three checks. checkCount belongs to each instance, so every command that waits on
     * readiness gets its own three checks.
     */
    class AmapStatusChecker implements Runnable {
        private Runnable runnable;
        private int checkCount;

        public AmapStatusChecker(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            checkCount++;
            try {
                a_2.getInstance().getServiceAPI().getAmapStatus(callback);
            } catch (Exception e) {
                Logger2.e(TAG, "run", e);
            }
        }

        b_2 callback = new b_2() {
            @Override
            public void onJSONResult(int i, String s) {
                // 已准备就绪直接执行命令
                if (amapAvailable) {
                    Logger2.d(TAG, " amap is already available, not check");
                    if (AmapStatusChecker.this.runnable != null) {
                        AmapStatusChecker.this.runnable.run();
                    }
                    return;
                }
                String resultCode = JsonUtils2.getString(s, "code");
                Logger2.v(TAG, "checkAmapStatus resultCode:" + resultCode + " checkCount:"
                        + checkCount + " amapAvailable:" + amapAvailable);
                // Example: a non-ready first result has checkCount 1, so a re-check is posted; the
                // third non-ready result has checkCount 3, which is not below 3, so checking
                // stops.
                if (CODE_AMAP_READY.equals(resultCode)) {
                    // Set before the command runs, so calls made after this point skip checking.
                    amapAvailable = true;
                    HandlerUtils2.removeCallbacks(AmapStatusChecker.this);
                    if (AmapStatusChecker.this.runnable != null) {
                        AmapStatusChecker.this.runnable.run();
                    }
                } else if (checkCount < MAX_CHECK_COUNT) {
                    HandlerUtils2.postDelayedOnWorkThread(AmapStatusChecker.this, RETRY_DELAY_MS);
                } else {
                    Logger2.w(TAG, "checkAmapStatus abort checkCount:" + checkCount);
                    HandlerUtils2.removeCallbacks(AmapStatusChecker.this);
                }
            }
        };
    }

    /**
     * Base for commands sent with retry. run records the start time only on the first attempt,
     * counts the attempt and calls request. The result reaches callback, which hands this same
     * object to scheduleRetry to repost. Because tryCount and startTime live on the instance,
     * reposting the same object keeps both across attempts.
     */
    abstract class RetryCommand implements Runnable {

        protected int tryCount;
        protected long startTime;

        @Override
        public void run() {
            if (tryCount == 0) {
                startTime = SystemClock.elapsedRealtime();
            }
            tryCount++;
            request();
        }

        /**
         * Created per command instance, so each command passes its own callback to the service,
         * and any retry reposts that command.
         */
        protected b_2 callback = new b_2() {
            @Override
            public void onJSONResult(int i, String s) {
                String resultCode = JsonUtils2.getString(s, "code");
                Logger2.v(TAG, "RetryRunnable resultCode = "
                        + resultCode + " tryCount = " + tryCount + " result = " + s);
                scheduleRetry(resultCode, tryCount, startTime, RetryCommand.this);
            }
        };

        protected abstract void request();
    }

    class DirectiveCommand extends RetryCommand {

        public DirectiveCommand(Maps.MapDirective directive) {

        }

        @Override
        protected void request() {
            Logger2.d(TAG, "MapDirective: getCurrentLocationInfo.");
            // Uses the shared retry logic like the route commands.
            a_2.getInstance().getServiceAPI().getCurrentLocationInfo(callback);
        }
    }

    /**
     * Sends requestRoutePlan. The model is rebuilt from the request on each attempt, so it uses
     * the route type and points stored on the request at that moment.
     */
    class RoutePlanCommand extends RetryCommand {
        private NaviRequest request;

        public RoutePlanCommand(NaviRequest request) {
            this.request = request;
        }

        @Override
        protected void request() {
            d_2 planRequest = createRoutePlanModel(request);
            a_2.getInstance().getServiceAPI().requestRoutePlan(planRequest, callback);
        }

        /**
         * Missing start or end POIs become empty Poi objects, and absent coordinates become empty
         * strings, which POIModelFactory leaves unset. Field c takes getT. Any exception while
         * building is logged, and the partly filled model is still returned and sent.
         */
        private d_2 createRoutePlanModel(NaviRequest request) {
            d_2 mode = new d_2();
            try {
                mode.c = request.getT();
                Maps.Poi startPoi = request.getStartPoi();
                Maps.Poi endPoi = request.getEndPoi();
                if (startPoi == null)
                    startPoi = new Maps.Poi();
                if (endPoi == null)
                    endPoi = new Maps.Poi();
                String routStartLongtitude = startPoi.getLongitude().isPresent() ? String.valueOf(startPoi.getLongitude().get()) : "";
                String routStartLatitude =
                        startPoi.getLatitude().isPresent() ? String.valueOf(startPoi.getLatitude().get()) : "";
                String routEndLongitude = endPoi.getLongitude().isPresent() ? String.valueOf(endPoi.getLongitude().get()) : "";
                String routEndLatitude = endPoi.getLatitude().isPresent() ? String.valueOf(endPoi.getLatitude().get()) : "";
                mode.a = MapUtil.POIModelFactory(startPoi.getType().getId(), null, startPoi.getName(), routStartLongtitude,
                        routStartLatitude, null, null);
                mode.b = MapUtil.POIModelFactory(endPoi.getType().getId(), null, endPoi.getName(), routEndLongitude,
                        routEndLatitude, null, null);
            } catch (Exception e) {
                Logger2.e(TAG, "createRoutePlanModel Exception ", e);
            }
            return mode;
        }
    }

    /**
     * Sends requestRoute. Its model also takes getRequestMode and getParams into fields a and b,
     * besides the two POI models.
     */
    class RouteCommand extends RetryCommand {
        private NaviRequest request;

        public RouteCommand(NaviRequest request) {
            this.request = request;
        }

        @Override
        protected void request() {
            c_2 routeModel = createRouteModel(request);
            a_2.getInstance().getServiceAPI().requestRoute(routeModel, callback);
        }

        /**
         * Same null and missing-coordinate handling as createRoutePlanModel, with the same
         * log-and-return on exception.
         */
        private c_2 createRouteModel(NaviRequest request) {
            c_2 mode = new c_2();
            try {
                mode.a = request.getRequestMode();
                mode.b = request.getParams();
                Maps.Poi startPoi = request.getStartPoi();
                Maps.Poi endPoi = request.getEndPoi();
                if (startPoi == null)
                    startPoi = new Maps.Poi();
                if (endPoi == null)
                    endPoi = new Maps.Poi();
                String routStartLongtitude = startPoi.getLongitude().isPresent() ? String.valueOf(startPoi.getLongitude().get()) : "";
                String routStartLatitude =
                        startPoi.getLatitude().isPresent() ? String.valueOf(startPoi.getLatitude().get()) : "";
                String routEndLongitude = endPoi.getLongitude().isPresent() ? String.valueOf(endPoi.getLongitude().get()) : "";
                String routEndLatitude = endPoi.getLatitude().isPresent() ? String.valueOf(endPoi.getLatitude().get()) : "";
                mode.c = MapUtil.POIModelFactory(startPoi.getType().getId(), null, startPoi.getName(), routStartLongtitude,
                        routStartLatitude, null, null);
                mode.d = MapUtil.POIModelFactory(endPoi.getType().getId(), null, endPoi.getName(), routEndLongitude,
                        routEndLatitude, null, null);
            } catch (Exception e) {
                Logger2.e(TAG, "createRouteModel Exception ", e);
            }
            return mode;
        }
    }

    /**
     * Sends requestRouteRideNavi built from the end point alone; the start point is not read.
     */
    class RideNaviCommand extends RetryCommand {
        private NaviRequest request;

        public RideNaviCommand(NaviRequest request) {
            this.request = request;
        }

        @Override
        protected void request() {
            e_2 rideNaviModel = createRideNaviModel(request);
            a_2.getInstance().getServiceAPI().requestRouteRideNavi(rideNaviModel, callback);
        }

        private e_2 createRideNaviModel(NaviRequest request) {
            e_2 mode = new e_2();
            try {
                Maps.Poi endPoi = request.getEndPoi();
                if (endPoi == null) {
                    endPoi = new Maps.Poi();
                }
                String routEndLongitude = endPoi.getLongitude().isPresent() ? String.valueOf(endPoi.getLongitude().get()) : "";
                String routEndLatitude = endPoi.getLatitude().isPresent() ? String.valueOf(endPoi.getLatitude().get()) : "";
                mode.a = MapUtil.POIModelFactory(endPoi.getType().getId(), null, endPoi.getName(), routEndLongitude,
                        routEndLatitude, null, null);
            } catch (Exception e) {
                Logger2.e(TAG, "createRideNaviModel Exception ", e);
            }
            return mode;
        }
    }

    /**
     * Sends requestRouteFootNavi with a POI model of the end point alone.
     */
    class FootNaviCommand extends RetryCommand {
        private NaviRequest request;

        public FootNaviCommand(NaviRequest request) {
            this.request = request;
        }

        @Override
        protected void request() {
            com.b.a.a.h.b_2 footNaviModel = buildEndPoiModel(request);
            a_2.getInstance().getServiceAPI().requestRouteFootNavi(footNaviModel, callback);
        }

        /**
         * Unlike the other builders this has no try/catch, so an exception here propagates out of
         * request and run. A null coordinate from UrlUtils.optionalGet becomes an empty string,
         * which POIModelFactory leaves unset.
         */
        private com.b.a.a.h.b_2 buildEndPoiModel(NaviRequest request) {
            Maps.Poi endPoi = request.getEndPoi();
            if (endPoi == null)
                endPoi = new Maps.Poi();
            Double endLon = UrlUtils.optionalGet(endPoi.getLongitude());
            String lon = endLon != null ? String.valueOf(endLon) : "";
            Double endLat = UrlUtils.optionalGet(endPoi.getLatitude());
            String lat = endLat != null ? String.valueOf(endLat) : "";
            return MapUtil.POIModelFactory(endPoi.getType().getId(), null, endPoi.getName(), lon, lat, null, null);
        }
    }

    /**
     * Decides the next step after each result. For 10003, 9003 or 9006, the same command is
     * reposted after 1.5 s while tryCount is below 4 and under 6 s have passed since the first
     * attempt; otherwise retrying is abandoned with a warning. Any other code, success included,
     * removes pending posts of the command and goes to showErrorToast. Example: a retryable code
     * on attempt 2 at 2000 ms reposts; on attempt 4 it stops whatever the time.
     */
    private void scheduleRetry(String code, int tryCount, long startTime, Runnable runnable) {
        if (isRetryableCode(code)) {
            long elapsedTime = 0L;
            if (tryCount < MAX_RETRY_COUNT) {
                elapsedTime = SystemClock.elapsedRealtime() - startTime;
                if (elapsedTime < RETRY_TIMEOUT_MS) {
                    HandlerUtils2.postDelayedOnWorkThread(runnable, RETRY_DELAY_MS);
                    return;
                }
            }
            // elapsedTime is logged as 0 when the stop came from the count cap, because it is only
            // computed below the cap.
            Logger2.w(TAG, "abort retry " + "code:" + code + " tryCount:" + tryCount + " timeElapsed:"
                    + elapsedTime);
        } else {
            HandlerUtils2.removeCallbacksOnWorkThread(runnable);
            showErrorToast(code);
        }
    }

    private static boolean isRetryableCode(String code) {
        return CODE_RETRY_10003.equals(code) || CODE_RETRY_9003.equals(code) || CODE_RETRY_9006.equals(code);
    }

    /**
     * Without the application context nothing is shown. Codes 10013 and 10012 each pick a toast
     * string; every other code, success included, shows nothing.
     */
    private void showErrorToast(String errorCode) {
        Context context = VAApplication.getContext();
        if (context == null) {
            return;
        }
        if (CODE_COMPANY_NOT_FOUND.equals(errorCode)) {
            ToastUtils2.showShort(context.getString(R.string.auto_navigation_error_company_toast));
        }
        if (CODE_HOME_NOT_FOUND.equals(errorCode)) {
            ToastUtils2.showShort(context.getString(R.string.auto_navigation_error_home_toast));
        }
    }
}

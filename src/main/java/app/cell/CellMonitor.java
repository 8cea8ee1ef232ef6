/*
 * Tracks the phone's serving and neighbouring cells and caches them in the shared LocationInfo's
 * cellStatus. Telephony callbacks are posted as messages to a private handler thread, and a
 * cell-location change rebuilds the cell picture there and passes it to every registered listener.
 * buildCell merges the legacy CellLocation with the CellInfo list into one current cell plus a map
 * of neighbours, and updateCellState stores both with a timestamp. Public getters return the cache
 * while it is fresh or rebuild it on the calling thread. init must run before getInstance returns
 * anything, and start registers the telephony callbacks.
 */
package app.cell;

import app.device.LocationUtils;
import app.device.TelephonyUtils;
import app.location.cache.CellInfo2;
import app.location.cache.LocationInfo;
import app.location.log.AppLog;
import app.locator.NlpConfig;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CellMonitor {

	private static final String TAG = "CellMonitor";

	/**
	 * Receives the current cell each time a cell-location change yields a valid cell. Calls run on
	 * the monitor's handler thread while the listener list is locked.
	 */
	public interface CellListener {
		/**
		 * callback when current cell changes.
		 * 
		 * @param cell
		 *            current cell information
		 */
		public void onCellChanged(CellInfo2 cell);
	}

	/**
	 * Message codes for CellHandler; the three telephony callbacks post the first, second and
	 * fourth, and MSG_CURRENT_CELL carries a CellListener to be sent a copy of the cached cell.
	 */
	private static final int MSG_CELL_LOCATION = 1;
	private static final int MSG_SERVICE_STATE = 2;
	private static final int MSG_CURRENT_CELL = 3;
	private static final int MSG_SIGNAL_STRENGTH = 4;

	private Context context;
	private List<CellListener> listeners;
	/**
	 * Written by both updateServiceState (in service) and isPhoneReady (SIM ready), so it holds
	 * whichever check ran last.
	 */
	public boolean ready;
	private static CellMonitor instance;

	/**
	 * Elapsed-realtime millis of the last dBm update applied to the current cell; it throttles
	 * updateSignalStrength.
	 */
	private long lastSignalTime = 0;
	private HandlerThread handlerThread;
	private Handler handler;
	private boolean started;
	/**
	 * Shared cache that all reads and writes of the current cell, neighbours and update time go
	 * through.
	 */
	private LocationInfo state;

	public PhoneStateListener phoneListener;

	/**
	 * Maps SIM state names from TelephonyUtils.getSimStates to TelephonyManager constants; null or
	 * any unlisted text becomes SIM_STATE_UNKNOWN.
	 */
	private int simStateFromString(String state) {
		if("ABSENT".equals(state)) {
			return TelephonyManager.SIM_STATE_ABSENT;
		} else if("PIN_REQUIRED".equals(state)) {
			return TelephonyManager.SIM_STATE_PIN_REQUIRED;
		} else if("PUK_REQUIRED".equals(state)) {
			return TelephonyManager.SIM_STATE_PUK_REQUIRED;
		} else if("NETWORK_LOCKED".equals(state)) {
			return TelephonyManager.SIM_STATE_NETWORK_LOCKED;
		} else if("READY".equals(state)) {
			return TelephonyManager.SIM_STATE_READY;
		} else {
			return TelephonyManager.SIM_STATE_UNKNOWN;
		}
	}
	/**
	 * Runs on the "cellmonitor" HandlerThread, so cell rebuilding and the listener calls it
	 * triggers stay off the thread that delivered the telephony callback.
	 */
	private class CellHandler extends Handler {

		public CellHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CELL_LOCATION:
				handleCellLocation((CellLocation) msg.obj);
				break;
			case MSG_SERVICE_STATE:
				updateServiceState((ServiceState) msg.obj);
				break;
			case MSG_SIGNAL_STRENGTH:
				updateSignalStrength((SignalStrength) msg.obj);
				break;
			case MSG_CURRENT_CELL:
				sendCurrentCell((CellListener) msg.obj);
				break;
			default:
				AppLog.warn(TAG, "unknown message: " + msg.what);
			}
		}

	}

	/**
	 * Forwards each telephony callback as a message with the payload in msg.obj; callbacks
	 * arriving while handler is null are dropped.
	 */
	private class CellStateListener extends PhoneStateListener {

		@Override
		public void onCellLocationChanged(CellLocation location) {
			if (handler == null) {
				return;
			}
			Message msg = handler.obtainMessage(MSG_CELL_LOCATION, location);
			handler.sendMessage(msg);
		}

		@Override
		public void onServiceStateChanged(ServiceState state) {
			if (handler == null) {
				return;
			}
			Message msg = handler.obtainMessage(MSG_SERVICE_STATE, state);
			handler.sendMessage(msg);
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			if (handler == null) {
				return;
			}
			Message msg = handler.obtainMessage(MSG_SIGNAL_STRENGTH, signalStrength);
			handler.sendMessage(msg);
		}
	}

	private CellMonitor(Context context, LocationInfo state) {
		this.context = context;
		this.state = state;

		listeners = new ArrayList<CellListener>();
		// Clearing the cached cell and zeroing updateTime makes isCellFresh false until the first
		// build, so the first getCurrentCell call always builds.
		this.state.cellStatus.currentCell = null;
		this.state.cellStatus.updateTime = 0;
		ready = false;
		phoneListener = new CellStateListener();
		// The thread is started before its looper is read, because getLooper waits for the
		// thread's looper to exist.
		handlerThread = new HandlerThread("cellmonitor");
		handlerThread.start();
		handler = new CellHandler(handlerThread.getLooper());
	}

	/**
	 * Returns null unless system, network and base-station ids pass isValidCdmaLocation. The
	 * network id is stored as lac and the base-station id as cid; mcc and mnc are not read here
	 * and are filled in by buildCell.
	 */
	private CellInfo2 buildCdmaCell(CellInfoCdma cdmaCell, boolean current) {
		CellIdentityCdma cellIdentity = cdmaCell.getCellIdentity();
		CellSignalStrengthCdma strengthCdma = cdmaCell.getCellSignalStrength();
		int systemId = cellIdentity.getSystemId();
		int networkId = cellIdentity.getNetworkId();
		int baseStationId = cellIdentity.getBasestationId();
		// Converts quarter-arc-second units to degrees, since 180 * 3600 * 4 = 2592000 and 90 *
		// 3600 * 4 = 1296000; a raw latitude of 648000 gives 45.0.
		double longitude = cellIdentity.getLongitude() * 180.0 / 2592000.0;
		double latitude = cellIdentity.getLatitude() * 90.0 / 1296000.0;
		CellInfo2 cell = null;
		if (isValidCdmaLocation(systemId, networkId, baseStationId)) {
			cell = new CellInfo2(2, current, 2);
			cell.lac = networkId;
			cell.cid = baseStationId;
			cell.lon = longitude;
			cell.lat = latitude;
			cell.dbm = strengthCdma.getDbm();
		}
		return cell;
	}

	/**
	 * Returns null unless lac and cid pass isValidLocation. Technology code 1 matches what
	 * getTechnologyCode returns for non-CDMA, non-UMTS types.
	 */
	private CellInfo2 buildGsmCell(CellInfoGsm gsmCell, boolean current) {
		CellIdentityGsm cellIdentity = gsmCell.getCellIdentity();
		CellSignalStrengthGsm strengthCdma = gsmCell.getCellSignalStrength();
		int lac = cellIdentity.getLac();
		int cid = cellIdentity.getCid();
		CellInfo2 cell = null;
		if (isValidLocation(lac, cid)) {
			cell = new CellInfo2(1, current, 2);
			cell.mcc = cellIdentity.getMcc();
			cell.mnc = cellIdentity.getMnc();
			cell.lac = lac;
			cell.cid = cid;
			cell.psc = cellIdentity.getPsc();
			cell.dbm = strengthCdma.getDbm();
		}
		return cell;
	}

	/**
	 * The local named lac holds getCi and the one named cid holds getPci. The tac and ci values
	 * are validated and stored in lac and cid, and the pci value goes to pci.
	 */
	private CellInfo2 buildLteCell(CellInfoLte lteCell, boolean current) {
		CellIdentityLte cellIdentity = lteCell.getCellIdentity();
		CellSignalStrengthLte strengthCdma = lteCell.getCellSignalStrength();
		int tac = cellIdentity.getTac();
		int lac = cellIdentity.getCi();
		int cid = cellIdentity.getPci();
		CellInfo2 cell = null;
		if (isValidLocation(tac, lac)) {
			cell = new CellInfo2(3, current, 2);
			cell.mcc = cellIdentity.getMcc();
			cell.mnc = cellIdentity.getMnc();
			cell.lac = tac;
			cell.cid = lac;
			cell.pci = cid;
			cell.dbm = strengthCdma.getDbm();
		}
		return cell;
	}

	/**
	 * Same checks and fields as buildGsmCell, but with technology code 4, the code
	 * getTechnologyCode uses for the UMTS family.
	 */
	private CellInfo2 buildWcdmaCell(CellInfoWcdma wcdmaCell, boolean current) {
		CellIdentityWcdma cellIdentity = wcdmaCell.getCellIdentity();
		CellSignalStrengthWcdma strengthCdma = wcdmaCell.getCellSignalStrength();
		int lac = cellIdentity.getLac();
		int cid = cellIdentity.getCid();
		CellInfo2 cell = null;
		if (isValidLocation(lac, cid)) {
			cell = new CellInfo2(4, current, 2);
			cell.mcc = cellIdentity.getMcc();
			cell.mnc = cellIdentity.getMnc();
			cell.lac = lac;
			cell.cid = cid;
			cell.psc = cellIdentity.getPsc();
			cell.dbm = strengthCdma.getDbm();
		}
		return cell;
	}

	/**
	 * With a null argument, for example from getCurrentCell, it reads the location from
	 * TelephonyUtils so that callers and callbacks share one build path.
	 */
	private CellInfo2 buildCurrentCell(CellLocation cellLocation) {
		CellInfo2 cell = null;
		String networkOperator = TelephonyUtils.getNetworkOperator();
		int networkType = TelephonyUtils.getNetworkType();
		if (cellLocation == null) {
			cellLocation = TelephonyUtils.getCellLocation();
		}
		cell = buildCell(cellLocation, networkOperator, networkType);
		return cell;
	}

	/**
	 * First builds a candidate from the legacy CellLocation, marked current and with a third
	 * constructor argument of 1. It then scans the CellInfo list, where cells carry 2. The first
	 * valid registered entry replaces the candidate as current, and every other valid entry
	 * becomes a neighbour keyed by toHexKey, so a later cell with the same key overwrites an
	 * earlier one. If no registered entry is valid, the legacy candidate stays current. The cache
	 * is written even when the result is null.
	 */
	private CellInfo2 buildCell(CellLocation cellLocation, String networkOperator, int networkType) {
		CellInfo2 cell = null;
		CellInfo2 currentCell = null;
		Map<String, CellInfo2> neighborCells = new ConcurrentHashMap<String, CellInfo2>();

		List<CellInfo2> systemCells = new ArrayList<CellInfo2>();
		int[] came = parseMccMnc(networkOperator);
		int mcc = came[0];
		int mnc = came[1];
		// A CellLocation of any other subclass, or one failing validation, leaves cell null.
		if (cellLocation != null) {
			if (cellLocation instanceof GsmCellLocation) {
				GsmCellLocation loc = (GsmCellLocation) cellLocation;
				int lac = loc.getLac();
				int cid = loc.getCid();
				int psc = loc.getPsc();
				cell = null;
				// The radio name and technology code come from the reported network type, not from
				// the CellLocation subclass.
				if (isValidLocation(lac, cid)) {
					String radio = getNetworkTypeName(networkType);
					int techType = getTechnologyCode(networkType);
					cell = new CellInfo2(techType, true, 1);
					cell.radio = radio;
					cell.mcc = mcc;
					cell.mnc = mnc;
					cell.lac = lac;
					cell.cid = cid;
					cell.networkType = networkType;
					cell.psc = psc;
				}
			} else if (cellLocation instanceof CdmaCellLocation) {
				CdmaCellLocation loc = (CdmaCellLocation) cellLocation;
				int systemId = loc.getSystemId();
				int networkId = loc.getNetworkId();
				int baseStationId = loc.getBaseStationId();
				// Same quarter-arc-second to degree conversion as buildCdmaCell.
				double longitude = loc.getBaseStationLongitude() * 180.0 / 2592000.0;
				double latitude = loc.getBaseStationLatitude() * 90.0 / 1296000.0;
				cell = null;
				if (isValidCdmaLocation(systemId, networkId, baseStationId)) {
					cell = new CellInfo2(2, true, 1);
					cell.radio = "CDMA";
					cell.mcc = mcc;
					cell.mnc = mnc;
					cell.lac = networkId;
					cell.cid = baseStationId;
					cell.networkType = networkType;
					cell.lon = longitude;
					cell.lat = latitude;
				}
			}
		}

		// CellInfo lists are read only on API 18 and later; on older devices the legacy candidate
		// is the only cell.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			List<CellInfo> cellList = TelephonyUtils.getCellInfoList();
			if (cellList != null && cellList.size() > 0) {
				boolean foundPrimary = false;
				for (CellInfo ci : cellList) {
					if(ci == null)continue;
					boolean reg = ci.isRegistered();
					CellInfo2 cellRef = null;
					if (ci instanceof CellInfoGsm) {
						CellInfoGsm gsmCell = (CellInfoGsm) ci;
						if (gsmCell == null) {
							cellRef = null;
						} else {
							cellRef = buildGsmCell(gsmCell, reg);
							if (cellRef != null) {
								cellRef.networkType = networkType;
								cellRef.radio = "GMS";
							}
						}
					} else if (ci instanceof CellInfoCdma) {
						CellInfoCdma cdmaCell = (CellInfoCdma) ci;
						if (cdmaCell == null) {
							cellRef = null;
						} else {
							cellRef = buildCdmaCell(cdmaCell, reg);
							if (cellRef != null) {
								cellRef.networkType = networkType;
								// CDMA identities carry no mcc or mnc here, so the values parsed
								// from the network operator string are used.
								cellRef.mcc = mcc;
								cellRef.mnc = mnc;
								cellRef.radio = "CDMA";
							}
						}
					} else if (ci instanceof CellInfoWcdma) {
						CellInfoWcdma wcdmaCell = (CellInfoWcdma) ci;
						if (wcdmaCell == null) {
							cellRef = null;
						} else {
							cellRef = buildWcdmaCell(wcdmaCell, reg);
							if (cellRef != null) {
								cellRef.networkType = networkType;
								cellRef.radio = "UMTS";
							}
						}
					} else if (ci instanceof CellInfoLte) {
						CellInfoLte lteCell = (CellInfoLte) ci;
						cellRef = buildLteCell(lteCell, reg);
						if (cellRef != null) {
							cellRef.networkType = networkType;
							cellRef.radio = "LTE";
						}
					}
					if (cellRef != null) {
						// Only the first valid registered cell becomes primary; any later
						// registered cell is filed as a neighbour.
						if (reg && !foundPrimary) {
							foundPrimary = true;
							if (cell != null) {
								// A legacy candidate that differs from the primary is kept as a
								// neighbour; if its key matches, it is dropped and only the
								// CellInfo version remains.
								if (!cell.toHexKey().equals(cellRef.toHexKey())) {
									neighborCells.put(cell.toHexKey(), cell);
								}
							}
							currentCell = cellRef;
						} else {
							neighborCells.put(cellRef.toHexKey(), cellRef);
						}
					}
				}

			}
		}
		if (currentCell != null) {
			cell = currentCell;
		}
		// The cache is rewritten on every build, so a failed build clears the current cell but
		// still counts as a fresh update.
		updateCellState(cell, neighborCells);
		return cell;
	}

	/**
	 * Returns null until init has run.
	 */
	public static CellMonitor getInstance() {
		return instance;
	}

	/**
	 * The unknown type gives "UNKNOWN", and any type outside the listed groups falls through to
	 * "GMS".
	 */
	private String getNetworkTypeName(int networkType) {
		if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
			return "LTE";
		}
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "CDMA";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "UMTS";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "UNKNOWN";
		}
		return "GMS";
	}

	/**
	 * Holds the list's lock while calling out, so a listener that takes long delays other threads
	 * that lock the list.
	 */
	private void notifyListeners(CellInfo2 cell) {
		synchronized (listeners) {
			for (CellListener l : listeners) {
				l.onCellChanged(cell);
			}
		}
	}

	/**
	 * cellEnabled is recomputed here, which also refreshes the ready field through isPhoneReady.
	 */
	private void updateCellState(CellInfo2 current, Map<String, CellInfo2> neighbors) {
		state.cellStatus.updateTime = SystemClock.elapsedRealtime();
		state.cellStatus.currentCell = current;
		state.cellStatus.cellEnabled = hasCellAccess();
		state.cellStatus.neighborCells = neighbors;
	}

	/**
	 * Sends nothing when the SIM is not ready or no cell is cached; the listener gets a clone, so
	 * changes it makes do not reach the cache.
	 */
	private void sendCurrentCell(CellListener listener) {
		if (listener == null) {
			return;
		}
		if (!isPhoneReady()) {
			return;
		}
		CellInfo2 currentCell = state.cellStatus.currentCell;
		if (currentCell == null) {
			return;
		}
		listener.onCellChanged(currentCell.clone());
	}

	/**
	 * Only the first call creates the instance; later calls ignore their context and state.
	 */
	public static void init(Context context, LocationInfo state) {
		if (instance == null) {
			instance = new CellMonitor(context, state);
		}
	}

	/**
	 * Any service state other than STATE_IN_SERVICE sets ready to false, until isPhoneReady
	 * overwrites it.
	 */
	private void updateServiceState(ServiceState serviceState) {

		ready = serviceState.getState() == ServiceState.STATE_IN_SERVICE;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void updateSignalStrength(SignalStrength strength) {
		if (!isPhoneReady()) {
			return;
		}
		// Drops signal updates that come within 3000 ms of the last applied one; for example, an
		// update 1200 ms after the last one is ignored.
		if ((SystemClock.elapsedRealtime() - lastSignalTime) < 3000L) {
			return;
		}
		int dbm = 0;
		try {
			// getDbm is looked up by reflection; any failure, including a missing method, logs and
			// leaves the cell unchanged.
			Class cc = SignalStrength.class;
			Method pmethod = cc.getMethod("getDbm");
			// If the call fails, the current cell keeps its previous value.
			dbm = ((Integer) pmethod.invoke(strength)).intValue();
		} catch (Exception e) {
			AppLog.error(TAG, "onSignalStrengthsChanged", e);
			return;
		}
		CellInfo2 currentCell = state.cellStatus.currentCell;
		if (currentCell != null) {
			// Updates the cached cell in place, so a reference already returned by the fresh path
			// of getCurrentCell sees the new value. The throttle clock advances only when a cell
			// exists.
			currentCell.dbm = (dbm);
			lastSignalTime = SystemClock.elapsedRealtime();
		}
	}

	private boolean isValidLocation(int lac, int cid) {
		return isValidLac(lac) && isValidCid(cid);
	}

	private static boolean isValidCdmaLocation(int systemId, int networkId, int baseStationId) {
		return isValidSystemId(systemId) && isValidNetworkId(networkId) && isValidBaseStationId(baseStationId);
	}

	/**
	 * Uses the absolute difference, so a timestamp later than now also counts as recent; an
	 * updateTime of 0 is stale once uptime exceeds the timeout.
	 */
	private boolean isRecent(long lastCellState, long timeout) {
		return Math.abs(SystemClock.elapsedRealtime() - lastCellState) <= timeout;
	}

	/**
	 * The codes match those set by the CellInfo builders: 3 for LTE, 2 for the CDMA family, 4 for
	 * the UMTS family, 0 for unknown, and 1 for any other type.
	 */
	private int getTechnologyCode(int networkType) {
		if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
			return 3;
		}
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_EHRPD: {
			return 2;
		}
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP: {
			return 4;
		}
		case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
			return 0;
		}
		}
		return 1;
	}

	/**
	 * Skipped entirely while device location is off, so the cache is neither rebuilt nor cleared
	 * there.
	 */
	private void handleCellLocation(CellLocation cellLocation) {
		if (!LocationUtils.isLocationEnabled(context)) {
			return;
		}
		CellInfo2 cell = buildCurrentCell(cellLocation);
		if (cell == null) {
			return;
		}
		notifyListeners(cell);
	}

	/**
	 * The first three characters give mcc and the rest give mnc: "31026" gives 310 and 26. Strings
	 * that are null, shorter than three characters or not numeric, and the pair 0/0, give 65535
	 * for both.
	 */
	private static int[] parseMccMnc(String networkOperator) {
		int[] came = new int[2];

		if (networkOperator == null || networkOperator.length() < 3) {
			came[0] = 65535;
			came[1] = 65535;
			return came;
		}
		String mcc_mnc = networkOperator;
		if (mcc_mnc != null) {
			try {
				came[0] = Integer.parseInt(mcc_mnc.substring(0, 3));
				// A string of exactly three characters makes substring(3) empty, so parseInt
				// throws and both values fall back to 65535.
				came[1] = Integer.parseInt(mcc_mnc.substring(3));

			} catch (Exception e) {
				came[0] = 65535;
				came[1] = 65535;
			}
			if ((came[0] == 0) && (came[1] == 0)) {
				came[0] = 65535;
				came[1] = 65535;
			}
		}
		return came;
	}

	private boolean isValidCid(int cid) {
		// For example, 0, 65535 and 268435455 are all rejected, while 1 and 65534 pass.
		return cid > 0 && cid != 65535 && cid < 268435455;
	}

	private boolean isValidLac(int lac) {
		return lac > 0 && lac <= 65535;
	}

	private static boolean isValidSystemId(int systemId) {
		// Unlike the network and base-station ids, a system id of 0 is rejected.
		return systemId > 0 && systemId <= 32767;
	}

	private static boolean isValidNetworkId(int networkId) {
		return networkId >= 0 && networkId <= 65535;
	}

	private static boolean isValidBaseStationId(int baseStationId) {
		return baseStationId >= 0 && baseStationId <= 65535;
	}

	private int getSimCount() {
		return TelephonyUtils.getSimCount();
	}
	/**
	 * String states from TelephonyUtils take priority; only when there are none are states read
	 * slot by slot for getSimCount slots. A count of 0 gives an empty array.
	 */
	private int[] getSimStates() {
		int[] states = null;
		String[] sstates = TelephonyUtils.getSimStates();
		if(sstates != null && sstates.length > 0) {
			states = new int[sstates.length];
			for(int index = 0;index < sstates.length;index ++) {
				states[index] = simStateFromString(sstates[index]);
			}
			return states;
		}
		
		int count = getSimCount();
		states = new int[count];
		for(int index = 0;index < count;index ++) {
			states[index] = TelephonyUtils.getSimStateBySlot(index);
		}
		return states;
	}

	/**
	 * With location off, the cache is cleared and null is returned. A fresh cached cell is
	 * returned as the cached instance itself, while a rebuilt cell is returned as a clone.
	 */
	public CellInfo2 getCurrentCell(boolean force) {
		if (!LocationUtils.isLocationEnabled(context)) {
			AppLog.warn(TAG, "cannot getCurrentCell");
			state.cellStatus.currentCell = null;
			state.cellStatus.neighborCells = null;
			return null;
		}
		boolean fresh = isCellFresh();
		// force bypasses the freshness check, so every forced call rebuilds from telephony.
		if (!force && state.cellStatus.currentCell != null && fresh) {
			return state.cellStatus.currentCell;
		}
		buildCurrentCell(null);
		CellInfo2 cell = state.cellStatus.currentCell;
		return cell != null ? cell.clone() : null;
	}

	public long getLastUpdateTime() {
		return state.cellStatus.updateTime;
	}

	public CellInfo2 getCurrentCell() {
		return getCurrentCell(false);
	}
    /**
     * counts the SIM slots that are in ready state.
     * @return number of ready SIMs.
     */
    public int getReadySimCount() {
    	int count = 0;
    	int[] states = getSimStates();
    	if(states != null) {
    		for(int st : states) {
    			if(st == TelephonyManager.SIM_STATE_READY) {
    				count ++;
    			}
    		}
    	}
    	return count;
    }
	/**
	 * return all visible cells.
	 * 
	 * @return the neighbor cells plus a copy of the current cell.
	 */
	public List<CellInfo2> getVisibleCells() {
		List<CellInfo2> cellList = new ArrayList<CellInfo2>();
		if (!LocationUtils.isLocationEnabled(context)) {
			AppLog.warn(TAG, "cannot getVisibleCells");
			state.cellStatus.currentCell = null;
			state.cellStatus.neighborCells = null;
			return cellList;
		}
		buildCurrentCell(null);
		cellList = LocationUtils.getCellList(state.cellStatus.getNeighborCells());
		CellInfo2 curr = state.cellStatus.currentCell;
		if (curr != null) {
			cellList.add(curr.clone());
		}
		return cellList;
	}

	/**
	 * if cell information can be used.
	 * @return true if the SIM is ready and location is enabled, false otherwise.
	 */
	public boolean hasCellAccess() {
		return isPhoneReady() && LocationUtils.isLocationEnabled(context);
	}

	/**
	 * The connect timeout is compared with elapsed-realtime millis; with a value of 5000, a cache
	 * updated 3000 ms ago is fresh.
	 */
	public boolean isCellFresh() {
		int connectTimeout = NlpConfig.getConnectTimeout();
		return isRecent(getLastUpdateTime(), connectTimeout);
	}

	/**
	 * Checks only the SIM state, ignoring service state, and stores the result in ready.
	 */
	public boolean isPhoneReady() {
		ready = TelephonyUtils.getSimState() == TelephonyManager.SIM_STATE_READY;
		return ready;
	}

	/**
	 * reset the cached cell status.
	 */
	public void refreshCells() {
		state.cellStatus.reset();
	}

	/**
	 * start cell monitoring.
	 */
	public synchronized void start() {
		// Synchronized with stop, so repeated starts register the listener only once.
		if (started) {
			return;
		}
		started = true;
		// Cell-location changes rebuild the cache; service and signal events only update ready and
		// dBm.
		TelephonyUtils.listenPhoneState(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		if (TelephonyUtils.getSimState() == TelephonyManager.SIM_STATE_READY) {
			ready = true;
		}

	}
	/**
	 * stop cell location monitoring.
	 */
	public synchronized void stop() {
		if (!started) {
			return;
		}
		// Unregisters the callbacks but keeps the handler thread and cache, so a later start
		// resumes with the same state.
		TelephonyUtils.listenPhoneState(phoneListener, PhoneStateListener.LISTEN_NONE);
		started = false;
	}

}

/*
 * Talks to the network location server for three jobs: turning a coordinate into Address objects,
 * asking for a position from the current Wi-Fi, cell, Bluetooth and GPS scan, and sending a
 * third-party fix to be checked. getPostModel packs the scan into a ReqData message, which is
 * encoded and then base64-encoded with JniCoder. The result goes to HttpsUtils.buildGeoUrl and is
 * posted with headers from HttpsUtils.buildParams. Replies are base64 protobuf, or JSON when
 * getEncrypt() returns 0, and are read by parseServerGeocode, parseServerLocation or
 * parseServerUpload. All members are static and the private constructor blocks instances; the
 * shared state sits in singletons such as NlpConfig, CellMonitor and ConnectivityMonitor.
 */
package com.xiaomi.location.nlp.online;

import app.location.cache.BtDevice;
import app.location.cache.BtStatus;
import app.location.cache.CellInfo2;
import app.location.cache.LocationInfo;
import app.location.cache.WifiInfo2;
import app.cell.CellMonitor;
import app.cell.ConnectivityMonitor;
import app.device.HttpsResponseData;
import app.device.HttpsUtils;
import app.device.LocationFilter;
import app.device.LocationUtils;
import app.location.log.AppLog;

import android.content.Context;
import android.location.Address;
import android.location.GeocoderParams;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.location.common.jni.JniCoder;
import com.xiaomi.location.nlp.NlpConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络定位接口
 */
public class LocationServer {

    private static final String TAG = "LocationServer";
    private LocationServer() {
    }
    /**
     * Reverse geocodes using the language of the caller's GeocoderParams locale. Results are
     * appended to addrs by parseServerGeocode, and the method returns null in every path, so
     * callers must read addrs instead of the return value. A missing network, URL, header map or
     * response leaves addrs unchanged.
     */
    public static String getFromLocation(Context context, double latitude,
            double longitude, int maxResults, GeocoderParams params,
            List<Address> addrs) {
        if (!ConnectivityMonitor.getInstance().isNetworkAvailable()) {
            return null;
        }
        /* 获取请求path */
        String requestPath = HttpsUtils.getRegeoPath();
        String requestUrl = HttpsUtils.buildGeoUrl(NlpConfig.getInstance()
                .getServerUrl(), requestPath, "");
        if (requestUrl == null) {
            AppLog.error(TAG, "generate Url failed");
            return null;
        }
        /* 生成参数 */
        String location = JniCoder.buildLocationKey(JniCoder.getCurrentSecret(), longitude, latitude);
        Locale locale = params.getLocale();
        String coord = NlpConfig.getInstance().getCoordinateSystem();
        String language = locale.getLanguage();
        StringBuffer sb = new StringBuffer(requestUrl);
        // Query appended to the base URL, e.g. maxResults 5 with language "zh" ends in
        // "&count=5&language=zh". coord comes from NlpConfig, so the request names the configured
        // coordinate system.
        sb.append("&loc=" + location + "&coord=" + coord + "&count=" + maxResults
               + "&language=" + language);
        requestUrl = sb.toString();

        /* 获取自定义头 */
        Map<String, String> param = HttpsUtils.buildParams(context,
                LocationServer.SERVICE_NONO_TYPE);
        if (param == null) {
            AppLog.error(TAG, "generate head failed");
            return null;
        }
        /* 发送请求 */
        String responseData = null;
        // Any exception from the GET leaves responseData null, which skips parsing, so no
        // addresses are added.
        try {
            responseData = HttpsUtils.httpGet(requestUrl, param);
        } catch (Exception e) {
            // 请求失败时不返回地址
        }
        // The header map is cleared once the request has finished, whether or not it succeeded.
        param.clear();
        /* 处理响应 */
        if (responseData != null) {
            parseServerGeocode(responseData, addrs);
        }
        return null;
    }

    /**
     * Same flow as the overload above, except the language comes from Locale.getDefault() instead
     * of GeocoderParams, for callers that have no params.
     */
    public static String getFromLocation(Context context, double latitude,
            double longitude, int maxResults, List<Address> addrs) {
        if (!ConnectivityMonitor.getInstance().isNetworkAvailable()) {
            return null;
        }

        /* 获取请求path */
        String requestPath = HttpsUtils.getRegeoPath();
        String requestUrl = HttpsUtils.buildGeoUrl(NlpConfig.getInstance()
                .getServerUrl(), requestPath, "");
        if (requestUrl == null) {
            AppLog.error(TAG, "generate Url failed");
            return null;
        }
        /* 生成参数 */
        String location = JniCoder.buildLocationKey(JniCoder.getCurrentSecret(), longitude, latitude);
        Locale locale = Locale.getDefault();
        String coord = NlpConfig.getInstance().getCoordinateSystem();
        String language = locale.getLanguage();
        StringBuffer sb = new StringBuffer(requestUrl);
        sb.append("&loc=" + location + "&coord=" + coord + "&count=" + maxResults
              + "&language=" + language);
        requestUrl = sb.toString();

        /* 获取自定义头 */
        Map<String, String> param = HttpsUtils.buildParams(context,
                LocationServer.SERVICE_NONO_TYPE);
        if (param == null) {
            AppLog.error(TAG, "generate head failed");
            return null;
        }
        /* 发送请求 */
        String responseData = null;
        try {
            responseData = HttpsUtils.httpGet(requestUrl, param);
        } catch (Exception e) {
            // 请求失败时不返回地址
        }
        param.clear();
        /* 处理响应 */
        if (responseData != null) {
            parseServerGeocode(responseData, addrs);
        }
        return null;
    }
    
    /*
     * description 此接口暂时不支持
     */
    public static String getFromLocationName(Context context,
            String locationName, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude,
            double upperRightLongitude, int maxResults,
            GeocoderParams params, List<Address> addrs) {
        /* 获取请求path */
        String requestPath = HttpsUtils.getRegeoPath();
        String requestUrl = HttpsUtils.buildGeoUrl(NlpConfig.getInstance()
                .getServerUrl(), requestPath, "");
        if (requestUrl == null) {
            AppLog.error(TAG, "generate Url failed");
        }
        return null;
    }

    /** 拼装post内容 */
    private static String getPostPBData(LocationInfo location,
            String consumerApp) {
        // Plain location request: no third-party fix is attached, so SpareInfo.sdk stays null.
        return getPostModel(location, consumerApp, null);
    }

    /**
     * Service type codes handed to HttpsUtils.buildParams. Geocoding uses SERVICE_NONO_TYPE and
     * verification uses SERVICE_LOCATION_TYPE, while requestCurrentLocation passes whatever its
     * caller supplies.
     */
    public final static int SERVICE_NONO_TYPE     = 0;
    public final static int SERVICE_LOCATION_TYPE = 1;
    public final static int SERVICE_UPLOAD_TYPE   = 2;

    /**
     * Builds the base64 request body. When both a LocationInfo and a CellMonitor exist, it packs
     * the chosen cells, Wi-Fi access points and Bluetooth devices, the age of each scan, the
     * device state and the config flags. Without them it falls back to a message that holds only
     * recent GPS fixes. With no GPS fixes either, it returns the empty string, which callers treat
     * as nothing to send.
     */
    private static String getPostModel(LocationInfo location,
            String consumerApp, ReqData.SpareInfo.SdkLocationInfo sdkLocationInfo) {
        /* 构建数据 */
        ReqData reqData = null;
        CellMonitor cell = CellMonitor.getInstance();
        List<ReqData.SpareInfo.GpsLocationInfo> gpsLocList = GpsLocationManager.getInstance().getGpsLocationInfos();
        // hasGps is worked out first because it feeds the spare info of the full message and also
        // decides whether the GPS-only fallback below is built.
        boolean hasGps = gpsLocList != null && gpsLocList.size() > 0;
        if (location == null || cell == null) {
            /* 有location信息时才获取reqData */
        } else {
            /* 数据组装 */
            List<WifiInfo2> wifiList = null;
            int wifiLimitNum = NlpConfig.getInstance().getWifiCountLimit();
            int btLimitNum = NlpConfig.getInstance().getBtCountLimit();
            // LocationUtils chooses the Wi-Fi and Bluetooth lists using the count limits read from
            // NlpConfig.
            wifiList = LocationUtils.selectWifiList(location.wifiStatus.wifiMap,
                    wifiLimitNum);
            List<CellInfo2> cellList = LocationUtils.getCellInfos(location);
            List<BtDevice> deviceList = LocationUtils.selectBtDevices(location.btStatus.getAllDevices(), btLimitNum);

            // 基站ready状态
            boolean isSim = cell.isPhoneReady();
            // 基站卡data readycount
            int phoneCount = cell.getReadySimCount();
            // 设备当前时间
            long currentTime = SystemClock.elapsedRealtime();
            // wifi扫描与当前时间差
            long wifiInternal = currentTime - location.wifiStatus.updateTime;
            // 基站扫描与当前时间差
            long cellInternal = currentTime - location.cellStatus.updateTime;

            BtStatus btStatus = location.btStatus;
            // 蓝牙list扫描与当前时间差
            long btListInternal = currentTime - btStatus.updateListTime;
            // 蓝牙自扫描与当前时间差
            long btSelfInternal = currentTime - btStatus.updateSelfTime;

            // Each source is copied field by field into its ReqData builder. A null or empty
            // source gives an empty list, never a null one.
            List<ReqData.CellInfo> cellLists = new ArrayList<>();
            if (cellList != null && !cellList.isEmpty()) {
                for (CellInfo2 cellInfo2 : cellList) {
                    ReqData.CellInfo.Builder cellListBuilder = new ReqData.CellInfo.Builder();
                    cellListBuilder.radio(cellInfo2.radio);
                    cellListBuilder.mcc(cellInfo2.mcc);
                    cellListBuilder.mnc(cellInfo2.mnc);
                    cellListBuilder.lac(cellInfo2.lac);
                    cellListBuilder.cid(cellInfo2.cid);
                    cellListBuilder.connected(cellInfo2.registered);
                    cellListBuilder.dbm(cellInfo2.dbm);
                    cellListBuilder.source(cellInfo2.source);
                    cellListBuilder.ntype(cellInfo2.networkType);
                    ReqData.CellInfo cells = cellListBuilder.build();
                    cellLists.add(cells);
                }
            }
            List<ReqData.WifiInfo> wifiLists = new ArrayList<ReqData.WifiInfo>();
            if (wifiList != null && !wifiList.isEmpty()) {
                for (WifiInfo2 wifiInfo2 : wifiList) {
                    ReqData.WifiInfo.Builder wifiListBuilder = new ReqData.WifiInfo.Builder();
                    wifiListBuilder.bssid(wifiInfo2.bssid);
                    wifiListBuilder.ssid(wifiInfo2.ssid);
                    wifiListBuilder.dbm(wifiInfo2.dbm);
                    wifiListBuilder.connected(wifiInfo2.registered);
                    wifiListBuilder.frequency(wifiInfo2.frequency);
                    ReqData.WifiInfo wifis = wifiListBuilder.build();
                    wifiLists.add(wifis);
                }
            }
            List<ReqData.BTInfo> btLists = new ArrayList<ReqData.BTInfo>();
            if (deviceList != null && !deviceList.isEmpty()) {
                for (BtDevice deviceInfo2 : deviceList) {
                    ReqData.BTInfo.Builder deviceBuilder = new ReqData.BTInfo.Builder();
                    deviceBuilder.address(deviceInfo2.address);
                    deviceBuilder.name(deviceInfo2.name);
                    deviceBuilder.describe(deviceInfo2.description);
                    deviceBuilder.deviceClass(deviceInfo2.deviceClass);
                    deviceBuilder.majorClass(deviceInfo2.majorClass);
                    deviceBuilder.rssi(deviceInfo2.rssi);
                    deviceBuilder.type(deviceInfo2.type);
                    deviceBuilder.uuid(deviceInfo2.describeUuids());
                    deviceBuilder.state(deviceInfo2.getState());
                    deviceBuilder.isConnect(deviceInfo2.isConnected());
                    deviceBuilder.isPaired(deviceInfo2.isPaired());
                    deviceBuilder.isInScan(deviceInfo2.isInScan());
                    ReqData.BTInfo btDevice = deviceBuilder.build();
                    btLists.add(btDevice);
                }
            }

            // networkType is "w" while Wi-Fi is connected and "d" otherwise. sdk is null for plain
            // requests and carries the third-party fix during verification. clientTime uses
            // wall-clock time, unlike the elapsedRealtime-based ages above.
            ReqData.SpareInfo spareInfo = new ReqData.SpareInfo.Builder()
                    .isSimReady(isSim)
                    .wifienable(location.wifiStatus.wifiState)
                    .cellenable(location.cellStatus.cellEnabled).phoneCount(phoneCount)
                    .networkType(ConnectivityMonitor.getInstance().isWifiConnected()?"w":"d")
                    .sdk(sdkLocationInfo)
                    .clientTime(System.currentTimeMillis()).isHasGps(hasGps)
                    .gpsList(gpsLocList)
                    .btenable(btStatus.btEnabled)
                    .build();
            // regeo and indoor are set from NlpConfig's report and sample switches, and coord from
            // its coordinate system.
            reqData = new ReqData.Builder().wifiList(wifiLists)
                    .cellList(cellLists).btList(btLists).wifiInternal(wifiInternal)
                    .cellInternal(cellInternal).btListInternal(btListInternal)
                    .btSelfInternal(btSelfInternal)
                    .consumerApp(consumerApp).spare(spareInfo)
                    .regeo(NlpConfig.getInstance().isReportEnabled())
                    .indoor(NlpConfig.getInstance().isSampleEnabled())
                    .coord(NlpConfig.getInstance().getCoordinateSystem())
                    .build();
        }
        // Fallback when scan data or CellMonitor is missing: a message holding only the GPS fix
        // list, so recent fixes are still sent.
        if (reqData == null && hasGps) {
            ReqData.SpareInfo spareInfo = new ReqData.SpareInfo.Builder()
                    .isHasGps(hasGps)
                    .gpsList(gpsLocList)
                    .build();
            reqData = new ReqData.Builder().spare(spareInfo).build();
        }
        String postData = "";
        if (reqData != null) {
            // ADAPTER encodes the message to bytes and JniCoder turns them into the base64 text.
            // That text is given to buildGeoUrl and is also posted as the body.
            byte[] data = ReqData.ADAPTER.encode(reqData);
            postData = JniCoder.base64Encode(data);
        }
        return postData;
    }

    /** 拼装post内容 */
    private static String getVerifyPostPBData(LocationInfo location,
            String consumerApp, Location sdkLocation, String currentNlp, long takekTime) {
        ReqData.SpareInfo.SdkLocationInfo sdkLocationInfo = null;
        if(!LocationFilter.isValidLocation(sdkLocation, NlpConfig.getInstance().getCoordinateSystem())){
            //location位置不合法
        } else {
            String nlpType = null;
            Bundle extras = sdkLocation.getExtras();
            if(extras != null) {
                // nlpType is read from a different extras key for each source:
                // "networkLocationType" for "b" and "provider" for "t". Any other name, or missing
                // extras, leaves it null.
                if( "b".equals(currentNlp)) {
                    nlpType = extras.getString("networkLocationType", "");
                }
                if( "t".equals(currentNlp)) {
                    nlpType = extras.getString("provider", "");
                }
            }
            sdkLocationInfo = new ReqData.SpareInfo.SdkLocationInfo.Builder()
                    .nlpName(currentNlp)
                    .lon(sdkLocation.getLongitude())
                    .lat(sdkLocation.getLatitude())
                    .acc((double) sdkLocation.getAccuracy())
                    .utc(sdkLocation.getTime())
                    .dur(takekTime)
                    .nlpType(nlpType)
                    .build();
        }
        return getPostModel(location, consumerApp, sdkLocationInfo);
    }
    

    /**
     * Range check that also rejects an exact 0.0 on either axis, e.g. (0.0, 116.4) fails while
     * (39.9, 116.4) passes. parseServerGeocode uses it so a POI position that defaulted to 0.0 is
     * not written into the Address.
     */
    private static boolean isValid(double latitude, double longitude){
        return longitude >= -180 && longitude <= 180
                && latitude >= -90 && latitude <= 90
                && longitude != 0.0 && latitude != 0.0;
    }

    /**
     * 验证第三方地点的合法性
     * @param context
     * @param consumerApp  第三方定位的包名
     * @param sdkLocation  第三方定位源的的定位结果
     * @param currentNlp   第三方定位源的的名称
     * @param takekTime    第三方定位的耗时
     * @param location  当前的扫描信息
     * @return 服务器响应，失败时为null
     */
    public static HttpsResponseData locationVerify(Context context, String consumerApp,
            Location sdkLocation, String currentNlp, long takekTime,
            LocationInfo location) {
        // Requires a Wi-Fi or mobile connection, checked directly instead of through the
        // isNetworkAvailable test the other requests use.
        if (!ConnectivityMonitor.getInstance().isWifiConnected() && !ConnectivityMonitor.getInstance().isMobileConnected()) {
            AppLog.error(TAG, "err: cannot connect to server");
            return null;
        }
        /* 生产请求报文体 */
        String data = getVerifyPostPBData(location, consumerApp, sdkLocation, currentNlp, takekTime);
        // An empty body means there was neither scan data nor a GPS fix, so nothing is sent.
        if(TextUtils.isEmpty(data)){
            AppLog.debug(TAG, "err: data is empty");
            return null;
        }
        /* 生产请求URL */
        String requestPath = HttpsUtils.getGeolocatePath();
        String requestUrl = HttpsUtils.buildGeoUrl(NlpConfig.getInstance().getServerUrl(), requestPath, data);
        if (requestUrl == null) {
            AppLog.debug(TAG, "err: requestUrl is empty");
            return null;
        }
        /* 获取自定义头 */
        Map<String, String> param = HttpsUtils.buildParams(context, SERVICE_LOCATION_TYPE);
        if (param == null) {
            AppLog.error(TAG, "verify head failed");
            return null;
        }
        /* 发送请求 */
        int verifyThreshold = 3 * 1000;
        HttpsResponseData resp  = HttpsUtils.httpPost(requestUrl, data, param,  verifyThreshold);
        return resp;
    }

    /**
     * 地址反解析结果解析
     * @param body
     * @param addrs
     * @return
     */
    public static String parseServerGeocode(String body, List<Address> addrs) {

        // Returns null in every path; the output is whatever is appended to addrs. An empty body
        // or a null list does nothing.
        if (TextUtils.isEmpty(body) || addrs == null) {
            return null;
        }

        try {
            // The body is base64 text that wraps a RegeoRespData message. Missing optional fields
            // are replaced with defaults (false, 0, "") before they are checked or logged.
            byte[] buff = JniCoder.base64DecodeBytes(body);
            RegeoRespData body_data = RegeoRespData.ADAPTER.decode(buff);
            boolean err = body_data.err == null ? false : body_data.err;
            int infoCode = body_data.infocode == null? 0 :body_data.infocode;
            String version = body_data.version == null ? "" : body_data.version;

            // A server-side error adds no addresses.
            if (err) {
                AppLog.error(TAG, "server resp err, version:" + version+ ",infoCode:"+infoCode);
                return null;
            }
            RegeoRespData.RegeoData rr_data = body_data.data;
            if(rr_data != null){ //有反地址
                String formattedAddress = rr_data.formattedAddress == null ? "":rr_data.formattedAddress;
                RegeoRespData.RegeoData.AddressComponent add_comp = rr_data.addressComponent;
                String country = "", province = "", city = "", district = "", township = "", street ="", 
                        street_no = "", countrycode=""; 
                String provincecode = "",citycode="" , districtcode ="",townshipcode="";
                Double distance = 0.0;
                Double x = 0.0;
                Double y = 0.0;
                // Component fields are shared by every POI Address built below; without a
                // component they all stay empty strings.
                if(add_comp != null){
                    countrycode = add_comp.countryId == null ? "": add_comp.countryId;
                    provincecode = add_comp.provinceId == null ? "": add_comp.provinceId;
                    citycode = add_comp.cityId == null ? "": add_comp.cityId;
                    districtcode = add_comp.districtId == null ? "": add_comp.districtId;
                    townshipcode = add_comp.townshipId == null ? "": add_comp.townshipId;
                    country = add_comp.country == null ? "": add_comp.country;
                    province = add_comp.province == null ? "": add_comp.province;
                    city = add_comp.city == null ? "": add_comp.city;
                    district = add_comp.district == null ? "": add_comp.district;
                    township = add_comp.township == null ? "": add_comp.township;
                    street = add_comp.street == null ? "": add_comp.street;
                    street_no = add_comp.streetNo == null ? "": add_comp.streetNo;
                    distance = add_comp.distance == null ? 0.0: add_comp.distance;
                    RegeoRespData.RegeoData.Location addL = add_comp.location;
                    x = 0.0;
                    y = 0.0;
                    if(addL != null){
                        x = addL.lng == null? 0.0: addL.lng;
                        y = addL.lat == null? 0.0: addL.lat;
                    }
                }
                List<RegeoRespData.RegeoData.Poi> pois = rr_data.pois;
                String coord = rr_data.coord == null? "" : rr_data.coord;
                AppLog.debug(TAG, "formattedAddress:"+formattedAddress+";coord:"+coord);
                // One Address is added per POI, in server order. With no POI list nothing is
                // added, even when formattedAddress is present.
                if(pois != null){
                    String pname = "",paddress="",poiid="",ptype = "",ptypecode="";
                    Double pdistance = 0.0;
                    Double px = 0.0;
                    Double py = 0.0;
                    int size = pois.size();
                    for(int i = 0; i<size; i++){
                        RegeoRespData.RegeoData.Poi pi = pois.get(i);
                        poiid = pi.id == null ? "" : pi.id;
                        pname = pi.name == null ? "" : pi.name;
                        ptype = pi.poiType == null ? "" : pi.poiType;
                        ptypecode = pi.typeCode == null ? "" : pi.typeCode;
                        paddress = pi.address == null ? "" : pi.address;
                        pdistance = pi.distance == null ? 0.0 : pi.distance;
                        RegeoRespData.RegeoData.Location piLOC = pi.location;
                        px = 0.0;
                        py = 0.0;
                        if(piLOC != null){
                            px = piLOC.lng == null? 0.0: piLOC.lng;
                            py = piLOC.lat == null? 0.0: piLOC.lat;
                        }
                        // 地址组装
                        Address address = new Address(Locale.getDefault());
                        // The address line simply joins city, district, township and the POI
                        // address with no separators, e.g. "C" + "D" + "T" + "12 Road" gives
                        // "CDT12 Road". The thoroughfare likewise joins township and street.
                        address.setAddressLine(0, city+district+township+paddress);
                        address.setFeatureName(paddress);
                        address.setAdminArea(province);
                        address.setSubAdminArea(city);
                        address.setLocality(district);
                        address.setThoroughfare(township+street);
                        address.setCountryCode(countrycode);
                        address.setCountryName(country);
                    
                        // Coordinates come from the POI location, not the address component. They
                        // are set only when isValid passes, so a missing POI location leaves the
                        // Address without latitude and longitude.
                        if(isValid(py,px)){
                            address.setLatitude(py);
                            address.setLongitude(px);
                        }
                        // Extras carry the POI type and name, the response's coordinate system and
                        // the region codes from the component.
                        Bundle bundle = new Bundle();
                        bundle.putString("type", ptype);
                        bundle.putString("name", pname);
                        bundle.putString("coord", coord);
                        bundle.putString("provincecode", provincecode);
                        bundle.putString("citycode", citycode);
                        bundle.putString("districtcode", districtcode);
                        bundle.putString("townshipcode", townshipcode);
                        address.setExtras(bundle);
                        addrs.add(address);
                    }
                }
            }

        } catch (Exception e) {
            // A decode or parse failure is only logged; addresses added before it stay in addrs.
            AppLog.error(TAG, "parse from server error :" + e);
        }
        return null;
    }

    /**
     * Turns a location reply into a Location with provider "network", or returns null on a server
     * error flag or any exception.
     */
    public static Location parseServerLocation(HttpsResponseData resp) {
        Location loc = new Location("network");
        try {
            // When getEncrypt() is 0, the body is first read as JSON with an "err" flag. A true
            // flag ends here; false lets the same body go on to the base64 decode below.
            if(resp.getEncrypt()==0){
                /* 解析错误响应 */
                JSONObject errContent = new JSONObject(resp.getRespData());
                // getBoolean throws if "err" is absent; the catch below then returns null.
                boolean err = errContent.getBoolean("err");
                if (err) {
                    int infoCode = errContent.optInt("infocode");
                    AppLog.error(TAG, "server resp err infoCode:"+infoCode);
                    return null;
                }
            }
            
            /* 解析响应体 */
            byte[] buff = JniCoder.base64DecodeBytes(resp.getRespData());
            RespData body_data = RespData.ADAPTER.decode(buff);
            
            boolean err = body_data.err == null? false : body_data.err;
            long localtime = body_data.ts;
            int infoCode = body_data.infocode == null? 0 :body_data.infocode;
            
            if (err) {
                AppLog.error(TAG, "server resp err, time "+localtime+"infoCode:"+infoCode);
                return null;
            }
            AppLog.debug(TAG, "metokserver resp sucess");
            /* 获取经纬度 */
            RespData.PositionInfo position = body_data.position;
            double latitude = position.lat == null ? 0.0 : position.lat;
            double longitude = position.lng == null ? 0.0 : position.lng;
            loc.setLatitude(latitude);
            loc.setLongitude(longitude);
            // ts is multiplied by 1000 for setTime, e.g. 1500 becomes 1500000.
            loc.setTime(localtime * 1000L);
            
            int accuracy = body_data.accuracy == null? 0: body_data.accuracy;
            int role = body_data.role == null? 0: body_data.role;
            String coord = body_data.coord == null? "": body_data.coord;
            // The integer accuracy becomes the Location's float accuracy. role and coord go to
            // extras as "mrole" and "mcoord".
            loc.setAccuracy(accuracy);
            
            AppLog.debug(TAG, "LP: accuracy:"+accuracy);
            // Every extras key here starts with "m"; the indoor and regeo keys are added only when
            // those sections are present.
            Bundle bundle = new Bundle();
            bundle.putInt("mrole", role);
            bundle.putString("mcoord", coord);
            // 室内定位
            RespData.IndoorInfo indoor = body_data.indoor;
            // Indoor fields are added only when both the indoor section and its POI exist;
            // confidence defaults to 0.0.
            if(indoor != null){
                if(indoor.poi != null){
                    double confidence = 0.0;
                    if (indoor.confidence != null) {
                        confidence = indoor.confidence;
                    }
                    String direction    = indoor.direction == null ? "" : indoor.direction;
                    String poi_name     = indoor.poi.name == null ? "" : indoor.poi.name;
                    String poi_id       = indoor.poi.id == null ? "" : indoor.poi.id;
                    String poi_type     = indoor.poi.type == null ? "" : indoor.poi.type;
                  
                    AppLog.debug(TAG, "confidence:"+confidence + "  name:" + poi_name 
                            +"  id:" + poi_id + " type:"+poi_type +"  direction:" + direction);
                    bundle.putDouble("mconfidence", confidence);
                    bundle.putString("mdirection", direction);
                    bundle.putString("mname", poi_name);
                    bundle.putString("mid", poi_id);
                    bundle.putString("mtype", poi_type);
                } else {
                    AppLog.error(TAG, "poi is null!");
                }
            } else {
                AppLog.error(TAG, "indoor info is null!");
            }
            // 反地址解析信息
            RespData.RegeoInfo regeo = body_data.regeo;
            if(regeo != null){
                String citycode     = regeo.citycode == null ? "" : regeo.citycode;
                String adcode       = regeo.adcode == null ? "" : regeo.adcode;
                String desc         = regeo.desc == null ? "" : regeo.desc;
                bundle.putString("mcitycode", citycode);
                bundle.putString("madcode", adcode);
                bundle.putString("mdesc", desc);
                
                RespData.RegeoInfo.ComponentInfo comp = regeo.component;
                if(comp != null){
                    String country      = comp.country == null ? "" : comp.country;
                    String province     = comp.province  == null? "" : comp.province;
                    String city         = comp.city == null ? "" : comp.city;
                    String district     = comp.district == null ? "" : comp.district;
                    String township     = comp.township == null ? "" : comp.township;
                    String street       = comp.street == null ? "" : comp.street;
                    String number       = comp.number == null ? "" : comp.number;
                    // distance is narrowed to float for "mdistance".
                    float distance      = comp.distance == null ? 0.0F : comp.distance.floatValue();
                    
                    bundle.putString("mcountry", country);
                    bundle.putString("mprovince", province);
                    bundle.putString("mcity", city);
                    bundle.putString("mdistrict", district);
                    bundle.putString("mtownship", township);
                    bundle.putString("mstreet", street);
                    bundle.putString("mnumber", number);
                    bundle.putFloat("mdistance", distance);
                 }
 
            }
            // Extras are attached only after every section has been read; an exception partway
            // through means no Location is returned.
            loc.setExtras(bundle);
        } catch (Exception e) {
            AppLog.error(TAG, "parse from server error :" + e);
            return null;
        }
        return loc;
    }

    /**
     * Reports whether the server accepted an upload: true only when no error flag is set and the
     * body parses.
     */
    public static boolean parseServerUpload(HttpsResponseData resp) {

        boolean result = false;
        try {
            // When getEncrypt() is 0, the JSON "err" flag alone decides the result and the
            // protobuf path is skipped.
            if (resp.getEncrypt() == 0) {
                JSONObject errContent = new JSONObject(resp.getRespData());
                boolean err = errContent.getBoolean("err");
                if (err) {
                    int infoCode =  errContent.optInt("infocode");
                    AppLog.error(TAG, "server up resp err infoCode(noEn):"+infoCode);
                    return false;
                }
                return true;
            }
            
            // Otherwise the body is a base64 RespData, and only its err field is checked.
            byte[] buff = JniCoder.base64DecodeBytes(resp.getRespData());

            RespData body_data = RespData.ADAPTER.decode(buff);
            boolean err = body_data.err == null? false : body_data.err;
            int infoCode = body_data.infocode == null? 0: body_data.infocode;
            if (err) {
                AppLog.error(TAG, "server resp err infoCode:"+infoCode);
                return false;
            }
            
            result = true;
        } catch (Exception e) {
            // Any parse failure, including a missing "err" key in the JSON, counts as failure.
            AppLog.error(TAG, "parse from server up error :" + e);
            return false;
        }
        return result;

    }

    /**
     * 发起定位请求
     */
    public static HttpsResponseData requestCurrentLocation(Context context,
            LocationInfo location, String consumerApp, int service_type) {
        if (!ConnectivityMonitor.getInstance().isNetworkAvailable()) {
            return null;
        }
        String postPB = getPostPBData(location, consumerApp);
        // getPostPBData returns "" when there is neither scan data nor a GPS fix, so the request
        // is skipped.
        if (postPB != null && TextUtils.isEmpty(postPB)) // 发送的数据为空
            return null;
        /**
         * 获取请求URL
         */
        String requestPath = HttpsUtils.getGeolocatePath();
        String requestUrl = HttpsUtils.buildGeoUrl(NlpConfig.getInstance()
                .getServerUrl(), requestPath, postPB);
        if (requestUrl == null) {
            AppLog.error(TAG, "generate Url failed");
            return null;
        }
        /* 获取自定义头 */
        Map<String, String> param = HttpsUtils.buildParams(context,
                service_type);
        if (param == null) {
            AppLog.error(TAG, "generate head failed");
            return null;
        }
        /* 发送请求 */
        int locateThreshold = 3 * 1000;
        HttpsResponseData resp = HttpsUtils.httpPost(requestUrl, postPB, param, locateThreshold);
        return resp;
    }

}

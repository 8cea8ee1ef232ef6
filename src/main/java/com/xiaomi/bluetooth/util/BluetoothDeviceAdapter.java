/*
 * Gson adapter that turns a BluetoothDevice into a JSON object with "mAddress" and "mName" fields,
 * and back. Only the address is read when deserializing, so the device comes from
 * DeviceInfoUtils.getRemoteDevice and any stored name is ignored.
 */
package com.xiaomi.bluetooth.util;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.xiaomi.bluetooth.log.LogManager;

import java.lang.reflect.Type;

/**
 * To serialize and deserialize the {@link BluetoothDevice}
 */
public class BluetoothDeviceAdapter implements JsonDeserializer<BluetoothDevice>, JsonSerializer<BluetoothDevice> {

    private static final String TAG = "JsonBluetoothDeviceAdapter";

    @Override
    public BluetoothDevice deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        LogManager.error(TAG, "deserialize : json = " + json);

        // Any JSON that is not an object (a primitive, array or JsonNull) gives null rather than
        // an exception.
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement address = jsonObject.get("mAddress");
            // A missing "mAddress" key or an empty address string both give null, so callers must
            // handle a null device.
            if (address == null) {
                return null;
            }
            String addressString = address.getAsString();
            if (TextUtils.isEmpty(addressString)) {
                return null;
            }
            return DeviceInfoUtils.getRemoteDevice(addressString);
        }

        return null;
    }

    @Override
    public JsonElement serialize(BluetoothDevice src, Type typeOfSrc, JsonSerializationContext context) {
        LogManager.error(TAG, "serialize : src = " + src);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mAddress", src.getAddress());
        // "mName" is written only for readability or other readers; deserialize never reads it
        // back.
        jsonObject.addProperty("mName", src.getName());
        return jsonObject;
    }
}

/*
 * Groups Android runtime permission names into arrays, one array per feature. Both classes have
 * private constructors, so they only hold constants.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.Manifest;

/**
 * Constants shared across the app.
 */
public final class GlobalConstants {
    private GlobalConstants() {
    }

    /** The runtime permissions each feature asks for together. */
    public static final class Permission {
        private Permission() {
        }

        public static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
        public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
        /**
         * Fine and coarse location are requested together in one array.
         */
        public static final String[] LOCATION_PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] CALENDAR_PERMISSIONS = {
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        /**
         * PERMISSIONS_CALENDAR is the same array object as CALENDAR_PERMISSIONS, so the two names
         * always hold the same permissions.
         */
        public static final String[] PERMISSIONS_CALENDAR = CALENDAR_PERMISSIONS;
        public static final String[] QUERY_CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS};
        /**
         * This array pairs reading contacts with placing calls. QUERY_CONTACTS_PERMISSIONS only
         * reads contacts.
         */
        public static final String[] PERMISSIONS_CONTACTS_CALL = {
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};
        public static final String[] PERMISSIONS_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
        /** Everything the assistant asks for at first start. */
        public static final String[] PERMISSIONS_ALL = {
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};
    }
}

package com.xiaomi.passport.accountmanager;

public final class R {

    private R() {
        
    }

    public static final class string {

        private string() { 
        
        }

        public static final int library_android_database_sqlcipher_author = 0x7f11022c;

        public static final int library_android_database_sqlcipher_authorWebsite = 0x7f11022d;

        public static final int library_android_database_sqlcipher_isOpenSource = 0x7f11022e;

        public static final int library_android_database_sqlcipher_libraryDescription = 0x7f11022f;

        public static final int library_android_database_sqlcipher_libraryName = 0x7f110230;

        public static final int library_android_database_sqlcipher_libraryVersion = 0x7f110231;

        public static final int library_android_database_sqlcipher_libraryWebsite = 0x7f110232;

        public static final int library_android_database_sqlcipher_licenseLink = 0x7f110233;

        public static final int library_android_database_sqlcipher_repositoryLink = 0x7f110234;
        
    }
}

/*
 * Constants naming the offline resource files used by the grammar, ASR and TTS engines;
 * SibichiEngine joins the bin, db and md5sum names with ResourceManager.getResPath(), while
 * NET_BIN_PATH is already a full path under the app's internal files directory.
 */
package com.xiaomi.xiaoailite.ai.nlp.grammar;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;

public class ResourceNames {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String CHECKSUM = "YOUR_CHECKSUM";
    /**
     * Asset that the grammar build imports through GrammarHelper together with the loaded entity
     * lists.
     */
    public static final String ASR_XBNF_FILE_NAME = "asr.xbnf";
    public static final String GRAMMAR_BIN_FILE_NAME = "ebnfc.aicar.1.2.0.bin";
    public static final String ASR_RES_BIN_FILE_NAME = "ebnfr.aicar.1.2.0.bin";
    // Written by the grammar engine, read by the ASR engine.
    public static final String NET_BIN_PATH = PathUtils.getInternalAppFilesPath() + File.separator + "local.net.bin";
    public static final String FRONT_RES_FILE_NAME = "local_front.bin";
    public static final String FRONT_RES_MD5_FILE_NAME = "local_front.bin.md5sum";
    public static final String DICT_DB_FILE_NAME = "aitts_sent_dict_idx_middle_2.0.4_20190410.db";
    public static final String DICT_DB_MD5_FILE_NAME = "aitts_sent_dict_idx_middle_2.0.4_20190410.db.md5sum";
    public static final String BACK_RES_FILE_NAME = "gqlanf_common_back_ce_local.v2.1.0.bin";
    public static final String BACK_RES_MD5_FILE_NAME = "gqlanf_common_back_ce_local.v2.1.0.bin.md5sum";
}

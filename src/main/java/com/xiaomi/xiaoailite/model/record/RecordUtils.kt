package com.xiaomi.xiaoailite.model.record

import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.translation.utils.SimulUtils

class RecordUtils {

    companion object {
        /**
         * The name comes from the record_file_name string resource formatted with a time.
         */
        fun getRecordFileName(): String {
            // the time argument is left at its default
            return SimulUtils.millis2String(
                formatId = R.string.record_file_name
            )
        }
    }
}

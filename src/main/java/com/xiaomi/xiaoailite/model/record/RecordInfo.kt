package com.xiaomi.xiaoailite.model.record

/**
 * An uploaded recording: the page's record id, the local file, and the id and name the file
 * service gave it.
 */
data class RecordInfo(val id: String, val filePath: String, val fileId: String, val fileName: String)

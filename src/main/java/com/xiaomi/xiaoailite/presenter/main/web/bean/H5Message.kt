package com.xiaomi.xiaoailite.presenter.main.web.bean

import org.json.JSONObject

/**
 * A message the app posts to an H5 page on its own (not as the reply to a call): in the bridge's
 * form {"<action>":{"id":<id>,"result":{"fileId","fileName","filePath"}}}.
 */
class H5Message(
    private val action: String,
    private val id: String,
    private val fileId: String,
    private val fileName: String,
    private val filePath: String
) {
    fun toJsonString(): String {
        val result = JSONObject()
            .put("fileId", fileId)
            .put("fileName", fileName)
            .put("filePath", filePath)
        val data = JSONObject().put("id", id).put("result", result)
        return JSONObject().put(action, data).toString()
    }
}

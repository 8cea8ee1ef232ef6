/*
 * Local callback that receives an int and a string result for NaviApi commands.
 */
package com.b.a.dataservice.command;

public interface JsonResultCallback {
    void onJSONResult(int i, String str);
}

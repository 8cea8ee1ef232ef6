/*
 * Registers three JavaScript bridge objects on a WebView so page scripts can reach app, device and
 * instruction data. injectInterface is the single entry point, and the Instruction it receives
 * goes only to the instruction bridge.
 */
package com.xiaomi.xiaoailite.ai.jsinject;

import android.webkit.WebView;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.jsinject.api.JsApi;
import com.xiaomi.xiaoailite.ai.jsinject.api.impl.AppJsInject;
import com.xiaomi.xiaoailite.ai.jsinject.api.impl.DeviceJsInject;
import com.xiaomi.xiaoailite.ai.jsinject.api.impl.InstructionJsInject;

public class JsInjector {
    /**
     * Does nothing unless both the WebView and the instruction are non-null and content equals 27.
     * Each bridge is exposed under the name its own getJavascriptInterfaceName returns.
     */
    public static void injectInterface(WebView webView, int content, Instruction instruction) {
        if (webView != null && instruction != null && content == 27) {
            JsApi.JsInterface aiJsInterface = new AppJsInject();
            webView.addJavascriptInterface(aiJsInterface, aiJsInterface.getJavascriptInterfaceName());
            JsApi.JsInterface deviceJsInterface = new DeviceJsInject();
            webView.addJavascriptInterface(deviceJsInterface, deviceJsInterface.getJavascriptInterfaceName());
            JsApi.JsInterface instructionJsInterface = new InstructionJsInject(instruction);
            webView.addJavascriptInterface(instructionJsInterface, instructionJsInterface.getJavascriptInterfaceName());
        }
    }
}

/*
 * Base WeChat callback screen. On creation it sets up the shared WeChat API object, if needed, and
 * passes it the launching intent with this screen as the handler. Requests are logged and
 * responses go to the current share session's WeChat callback. Either way, the screen then closes.
 */
package com.selteto.socialize

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selteto.socialize.qq.WxApiHolder
import com.selteto.socialize.util.Logger2

/** 微信回调页基类。 */
abstract class BaseWXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates and registers the API only while the shared holder is empty, so later launches
        // reuse that instance.
        if (WxApiHolder.api == null) {
            WxApiHolder.api = WXAPIFactory.createWXAPI(applicationContext, SocialConfig.WX_APPID, true)
            WxApiHolder.api?.registerApp(SocialConfig.WX_APPID)
        }
        WxApiHolder.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        req?.let {
            val bundle = Bundle()
            it.toBundle(bundle)
            val msg = when (it.type) {
                // Only show-message requests are cast to read their extra text; every other type
                // logs just its numeric type.
                ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX ->
                    "BaseReq deeplink ${(it as ShowMessageFromWX.Req).message.messageExt}"
                else -> String.format("BaseReq type %d", it.type)
            }
            Logger2.i("BaseWXEntryActivity", msg)
        }
        // Runs even for a null request, so the screen never stays open.
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Forwards only when a current session is set and the registry holds a WeChat handler for
        // it; otherwise the response is dropped.
        ShareSessionRegistry.current?.let { current ->
            ShareSessionRegistry.get(current)?.wx()?.let { it.onResp(resp) }
        }
        finish()
    }

    companion object {
        const val TAG = "BaseWXEntryActivity"
    }
}

/*
 * Returns the account session values for a requested service to JavaScript. The request's "sid"
 * selects the service, and "removeUserData" set to 1 is passed as true to
 * AccountUseCase.getPassportUserData; any other value, or a missing key, passes false. The four
 * values are echoed with the request id under "getPassportUserData".
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.domain.account.model.PassportUserData;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPassportUserDataPostDataHandler extends PostDataHandler {

    public static final String HANDLER_KEY = "getPassportUserData";
    private static final String TAG = "GetUserInfoPostDataHandler";

    public GetPassportUserDataPostDataHandler() {
    }

    @Override
    public String handleAction(WebView webview, JSONObject param) {
        String id = param.optString("id");
        // A missing "sid" becomes an empty string and is still passed on.
        String sid = param.optString("sid");


        // get user_data from passport
        VAApplication appctx = VAApplication.getInstance();
        AccountUseCase accountUseCase = appctx.getAccountUserCase();
        int ridopt = param.optInt("removeUserData", 0);
        PassportUserData userData = accountUseCase.getPassportUserData(appctx, sid, (ridopt == 1));

        // A null user data object or any null field becomes an empty string, so the page receives
        // every key even when no data exists; for example, a null result yields four empty values.
        String cuserid = userData == null ? "" : (userData.getcUserId() == null ? "" : userData.getcUserId());
        String ssst = userData == null ? "" : (userData.getSidServiceToken() == null ? "" : userData.getSidServiceToken());
        String ssslh = userData == null ? "" : (userData.getSidSlh() == null ? "" : userData.getSidSlh());
        String ssph = userData == null ? "" : (userData.getSidPh() == null ? "" : userData.getSidPh());

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("cUserId", cuserid);
            data.put("sid_serviceToken", ssst);
            data.put("sid_slh", ssslh);
            data.put("sid_ph", ssph);

            result.put(HANDLER_KEY, data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

}

/*
 * Singleton front for account and session queries that forwards each call to an AccountProxy
 * installed through setProxy. Until a proxy is set, every method falls back instead of failing:
 * text getters return "", startSkillWeb and startTone do nothing, and startLogin shows a toast.
 * The environment checks are not uniform in their fallback. isConfigStaging and isStagingOn answer
 * true with no proxy, while the other four checks answer false. Only one proxy is held, and each
 * setProxy call replaces the one before.
 */
package com.xiaomi.bluetooth.account.session;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;

public class AccountManager {

    public static AccountManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Contract the host supplies to back every AccountManager call; none of its methods is reached
     * while the proxy field is null.
     */
    public interface AccountProxy {
        String getAuthorization();

        String getOAuthAuthorization();

        String getDeviceId();

        String getUserAgent();

        void startLogin();

        void startSkillWeb();

        void startTone();

        boolean isLogin();

        boolean isConfigProduction();

        boolean isConfigStaging();

        boolean isConfigPreview();

        boolean isStagingOn();

        boolean isPreviewOn();

        boolean isPreview4TestOn();

    }

    /**
     * Null until setProxy runs; every null check below reads this field on each call rather than
     * caching results.
     */
    private AccountProxy proxy;

    public void setProxy(AccountProxy proxy) {
        this.proxy = proxy;
    }

    public String getAuthorization() {
        if (proxy != null) {
            String authorization = proxy.getAuthorization();
            // ObjectUtils.isNotEmpty treats both null and "" as empty, so a null authorization
            // from the proxy reaches callers as "".
            return ObjectUtils.isNotEmpty(authorization) ? authorization : "";
        }
        return "";
    }

    public String getOAuthAuthorization() {
        if (proxy != null) {
            String authorization = proxy.getOAuthAuthorization();
            return ObjectUtils.isNotEmpty(authorization) ? authorization : "";
        }
        return "";
    }


    public String getDeviceId() {
        // Unlike the other text getters, the proxy's value is passed through unchecked, so a null
        // from the proxy reaches the caller as null.
        return proxy != null ? proxy.getDeviceId() : "";
    }

    public String getUserAgent() {
        if (proxy != null) {
            String userAgent = proxy.getUserAgent();
            return ObjectUtils.isNotEmpty(userAgent) ? userAgent : "";
        }
        return "";
    }

    public boolean isLogin() {
        if (proxy != null) {
            return proxy.isLogin();
        }
        return false;
    }

    public void startLogin() {
        if (proxy != null) {
            proxy.startLogin();
        } else {
            // With no proxy, no login flow opens; the user sees only a short toast built from the
            // need-login string resource.
            ToastUtils.showShort(StringUtils.getString(R.string.xm_feedback_need_login));
        }
    }

    public void startSkillWeb(){
        if(proxy!=null){
            proxy.startSkillWeb();
        }
    }

    public void startTone(){
        if(proxy!=null){
            proxy.startTone();
        }
    }

    public boolean isConfigProduction() {
        return proxy != null && proxy.isConfigProduction();
    }

    public boolean isConfigStaging() {
        // Defaults to true with no proxy, unlike isConfigProduction and isConfigPreview, which
        // default to false.
        return proxy == null || proxy.isConfigStaging();
    }

    public boolean isConfigPreview() {
        return proxy != null && proxy.isConfigPreview();
    }

    public boolean isStagingOn() {
        // Also defaults to true with no proxy, while isPreviewOn and isPreview4TestOn default to
        // false.
        return proxy == null || proxy.isStagingOn();
    }

    public boolean isPreviewOn() {
        return proxy != null && proxy.isPreviewOn();
    }

    public boolean isPreview4TestOn() {
        return proxy != null && proxy.isPreview4TestOn();
    }

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, which
     * gives lazy, single creation without locking.
     */
    private static class InstanceHolder {
        static AccountManager instance = new AccountManager();
    }

}

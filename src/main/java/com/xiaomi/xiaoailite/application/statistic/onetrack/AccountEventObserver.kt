/*
 * As an RxJava observer, this class forwards each AccountEvent to OneTrackReportHelper. onError
 * and onComplete do nothing, so a stream that ends simply stops the reports.
 */
package com.xiaomi.xiaoailite.application.statistic.onetrack

import com.xiaomi.xiaoailite.domain.account.model.AccountEvent
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase
import io.reactivex.observers.DisposableObserver

/**
 * Reports sign-in (event 1, with the account's user id) and sign-out (event 2) to the analytics SDK.
 */
internal class AccountEventObserver(private val accountUseCase: AccountUseCase) :
    DisposableObserver<AccountEvent>() {
    override fun onNext(accountEvent: AccountEvent) {
        // Event codes other than 1 and 2 are ignored.
        when (accountEvent.event()) {
            1 -> {
                // The user id comes from the event, or else from the current account. When neither
                // has one, an empty string is reported.
                val uid = accountEvent.accountInfo()?.userId() ?: accountUseCase.accountInfo?.userId()
                OneTrackReportHelper.reportLoginEvent(uid ?: "")
            }
            2 -> OneTrackReportHelper.reportLogoutEvent()
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}

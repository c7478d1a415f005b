/*
 * Requests an SMS verification code and binds a phone number through the repository, reporting
 * each outcome through LiveData flags and toasts.
 */
package com.brivalio.v.show.viewmodel

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.LoginUtil
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.ToastUtil

class SMSVerificationViewModel : BaseViewModel() {
    val bindSuccess = MutableLiveData<Boolean>()
    val codeSent = MutableLiveData<Boolean>()

    fun sendVerificationCode(phone: String) {
        RepositoryProvider.repository(this).getVerificationCode(
            phone,
            ResultCallback({
                codeSent.value = true
                ToastUtil.show("获取验证码成功")
            }, {
                // Failure sets codeSent to false rather than leaving it untouched, so observers
                // get a value for both outcomes; the server's error message is toasted.
                codeSent.value = false
                ToastUtil.show(it.errorMsg)
            })
        )
    }

    fun bindPhoneInfo(phone: String, code: String) {
        RepositoryProvider.repository(this).bindPhone(
            phone, code,
            ResultCallback({
                // The bound state is recorded before bindSuccess fires, so observers reacting to
                // success already see it; a failed bind only toasts and never sets bindSuccess to
                // false.
                LoginUtil.setPhoneBound()
                bindSuccess.value = true
            }, {
                ToastUtil.show(it.errorMsg)
            })
        )
    }
}

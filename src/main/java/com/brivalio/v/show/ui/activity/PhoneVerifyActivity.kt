/*
 * Both buttons only forward the typed text to SMSVerificationViewModel, and the page reacts to its
 * codeSent and bindSuccess data. A sent code moves focus to the code field. A successful bind
 * reports the scene and closes the page. Close and back both go through onBackPressed, so every
 * other exit posts CloseAuthEvent.
 */
package com.brivalio.v.show.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.brivalio.v.show.R
import com.brivalio.v.show.viewmodel.SMSVerificationViewModel
import com.garrilix.common.event.CloseAuthEvent
import com.garrilix.common.event.UserVerifyEvent
import org.greenrobot.eventbus.EventBus

/**
 * The phone verification page: binds the phone with an SMS code, then posts UserVerifyEvent for
 * the scene in the Intent; closing it posts CloseAuthEvent.
 */
class PhoneVerifyActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_verify)
        val vm = ViewModelProvider(this)[SMSVerificationViewModel::class.java]
        val phone = findViewById<EditText>(R.id.et_phone)
        val code = findViewById<EditText>(R.id.et_code)
        findViewById<View>(R.id.btn_send_code).setOnClickListener { vm.sendVerificationCode(phone.text.toString()) }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { vm.bindPhoneInfo(phone.text.toString(), code.text.toString()) }
        findViewById<View>(R.id.btn_close).setOnClickListener { onBackPressed() }
        vm.codeSent.observe(this) { if (it) code.requestFocus() }
        vm.bindSuccess.observe(this) {
            // A false result leaves the page open so the user can try again.
            if (!it) return@observe
            // The scene is null when the starting Intent carried none.
            EventBus.getDefault().post(UserVerifyEvent(intent.getStringExtra(SCENE)))
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        EventBus.getDefault().post(CloseAuthEvent(true))
        finish()
    }

    companion object {
        const val SCENE = "scene"
    }
}

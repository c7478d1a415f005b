/*
 * start sends only the fragment's class name and the bundle. onCreate creates a fresh instance
 * from that name through the fragment factory and puts it in android.R.id.content, so the object
 * passed to start is never itself shown. With a launcher the page is started for a result;
 * otherwise it is started plainly.
 */
package com.garrilix.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A page that hosts one fragment, named in its intent, with the given arguments. Opened through a
 * result launcher, it reports to the caller when it closes.
 */
class BaseReplaceFragmentActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a configuration change the fragment manager restores the fragment itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // The fragment class needs a public no-argument constructor for the factory to create
            // it.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra(KEY_FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(KEY_ARGS)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    companion object {
        private const val KEY_FRAGMENT = "key_fragment"
        private const val KEY_ARGS = "key_args"

        @JvmStatic
        fun start(fragment: Fragment, activity: Activity, bundle: Bundle, launcher: ActivityResultLauncher<Intent>?) {
            val intent = Intent(activity, BaseReplaceFragmentActivity::class.java)
                .putExtra(KEY_FRAGMENT, fragment.javaClass.name)
                .putExtra(KEY_ARGS, bundle)
            if (launcher != null) launcher.launch(intent) else activity.startActivity(intent)
        }
    }
}

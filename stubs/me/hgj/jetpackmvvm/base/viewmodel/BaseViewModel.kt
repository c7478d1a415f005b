// Stand-in for JetpackMvvm's BaseViewModel (me.hgj.jetpackmvvm): the ViewModel base the app's view models extend.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Empty here, while the library's class also carries loadingChange for showing and hiding a
 * loading dialog.
 */
open class BaseViewModel : ViewModel()

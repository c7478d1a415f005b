/*
 * Loads the splash progress text, formatted with the progress number, and the agreement tip, both
 * from string resources.
 */
package unnamed

import android.content.Context
import com.garrilix.splash.R

object TextHelper {
    @JvmStatic
    fun getProgressText(context: Context, progress: Int): CharSequence = context.getString(R.string.splash_progress, progress)

    @JvmStatic
    fun getAgreementText(context: Context): CharSequence = context.getString(R.string.splash_agreement_tip)
}

/*
 * Routes integer-coded events to a StoreInductionView on the thread that created this handler, so
 * other threads can trigger view and listener updates there.
 */
package jp.co.dalvozo.mcbook.widget

import android.os.Handler
import android.os.Message
import android.view.View
import jp.booksmart.bookers.R
import jp.co.dalvozo.mcbook.storeinduction.StoreInductionData
import java.lang.ref.WeakReference

internal class StoreInductionViewHandler(
    view: StoreInductionView
) : Handler() {
    /**
     * Held weakly so queued messages don't keep the view alive; once it is collected, pending
     * events are dropped.
     */
    private val viewRef = WeakReference(view)

    companion object {
        const val EVENT_CLOSE                   = 2
        const val EVENT_ERROR                   = 1
        const val EVENT_INFORMATION_RECEIVED    = 5
        const val EVENT_SHOW                    = 3
        const val EVENT_SHOW_CONTINUATION_VIEW  = 6
        const val EVENT_SHOW_FREE_TOAST         = 4
    }

    fun sendEvent(what: Int, obj: Any?): Boolean {
        // Returns false when the looper is exiting and the message is not queued.
        return sendMessage(obtainMessage(what, obj))
    }

    override fun handleMessage(msg: Message) {
        viewRef.get()?.let { view ->
            when(msg.what) {
                EVENT_CLOSE                  -> view.listener?.onClose()
                EVENT_ERROR                  -> view.listener?.onError()
                // obj must be a StoreInductionData, or the cast throws.
                EVENT_INFORMATION_RECEIVED   -> view.loadPage(msg.obj as StoreInductionData)
                EVENT_SHOW                   -> view.visibility = View.VISIBLE
                // The layout must contain this child, because the non-null assertion throws when
                // it is absent.
                EVENT_SHOW_CONTINUATION_VIEW -> view.findViewById<View>(R.id.mor_store_induction_continuation_view)!!.visibility = View.VISIBLE
                EVENT_SHOW_FREE_TOAST        -> view.showFreeToast()
            }
        }
    }
}

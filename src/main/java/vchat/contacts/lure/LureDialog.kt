/*
 * Fills the shared call-offer layout from a LureInfo. The title goes to the text, close dismisses,
 * and buy opens the recharge page for the lure's product and then dismisses.
 */
package vchat.contacts.lure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import vchat.common.entity.LureInfo
import vchat.common.manager.LocalH5Provider
import vchat.contacts.R

/**
 * The lure's offer: its title, close, and buy, which opens the recharge page for its product.
 */
class LureDialog(private val info: LureInfo) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.common_dialog_call_offer, container, false).apply {
            // Each view is looked up with !!, so the layout must hold all four ids or this throws
            // a NullPointerException.
            findViewById<TextView>(R.id.common_offer_text)!!.text = info.title
            findViewById<View>(R.id.common_offer_image)!!.setBackgroundResource(R.mipmap.icon_vip)
            findViewById<TextView>(R.id.common_offer_decline)!!.apply {
                setText(R.string.common_vip_bonus_close)
                setOnClickListener { dismissAllowingStateLoss() }
            }
            findViewById<TextView>(R.id.common_offer_accept)!!.apply {
                setText(R.string.contacts_lure_buy)
                setOnClickListener {
                    // The page title is left empty. The query names the source and the product, so
                    // product_id 12 gives "?from=lure&product_id=12".
                    LocalH5Provider.getInstance().openRecharge(context, "", "?from=lure&product_id=" + info.product_id)
                    // dismissAllowingStateLoss avoids the exception a plain dismiss raises once
                    // the host's state has been saved.
                    dismissAllowingStateLoss()
                }
            }
        }

    /**
     * Shows the dialog under the tag lure in the given manager.
     */
    fun showDialog(manager: FragmentManager) = show(manager, "lure")
}

/*
 * A tips dialog that shows the price the diamonds don't cover. Confirming fetches the product list
 * for the source from the pay center through exec. The first product goes to the recharge
 * callback; an empty list shows a no-product toast, and a failure shows the error message. The
 * base class dismisses the dialog as soon as onConfirm returns, whether or not the request has
 * finished.
 */
package vchat.common.widget.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.kevin.core.http.net.RestClient
import vchat.common.R
import vchat.common.entity.ProductInfo
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.exec
import vchat.common.widget.CommonToast

/**
 * The diamonds don't cover [price]: recharging with the first product on sale is offered.
 */
class RechargeDiamondsDialog(private val source: Int, private val price: Long, private val recharge: IRecharge) :
    TipsFragmentDialog() {

    interface IRecharge {
        fun onRecharge(p: ProductInfo)
    }

    override fun bind(title: TextView, content: TextView, confirm: TextView) {
        title.setText(R.string.recharge)
        content.text = getString(R.string.recharge_diamonds_content, price)
        confirm.setText(R.string.recharge)
    }

    override fun onConfirm() {
        exec(object : IExec<Array<ProductInfo>> {
            override fun execute(): Array<ProductInfo> = RestClient.builder()
                .url("/xchat.paycenter/payCenterApi/GetProductList").params("source", source)
                .build(Array<ProductInfo>::class.java).execute()

            override fun onSuccess(result: Array<ProductInfo>) {
                // Only the first product is used, in the order the server returned.
                if (result.isEmpty()) CommonToast.showResource(R.string.no_product) else recharge.onRecharge(result[0])
            }

            override fun onError(e: LocaleException) {
                CommonToast.show(e.message)
            }
        })
    }

    companion object {
        /**
         * Builds the dialog and shows it on the given fragment manager in one call.
         */
        fun show(fm: FragmentManager, source: Int, price: Long, recharge: IRecharge) =
            RechargeDiamondsDialog(source, price, recharge).showFragmentDialog(fm)
    }
}

/*
 * Lists users from a server path that subclasses can swap, and sends the saved filter with each
 * request. The list loads lazily and reloads whenever a filter is published. Each load rereads the
 * saved filter rather than using the published value, so callers must save a filter before they
 * publish it.
 */
package vchat.contacts.main

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.innotech.deercommon.basemvp.BasePresenter
import com.kevin.core.http.net.RestClient
import com.kevin.core.imageloader.FaceImageView
import vchat.common.base.view.LazyLoadFragment
import vchat.common.entity.AnchorResponse
import vchat.common.manager.UserManager
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.exec
import vchat.contacts.R
import vchat.contacts.main.filter.getFilterLiveData
import vchat.contacts.main.filter.getSavedFilter

/**
 * The newest users, as the server lists them for the saved filter; loaded when first shown and
 * again for each filter published.
 */
open class NewbieFragment : LazyLoadFragment<BasePresenter<*>>() {
    /**
     * Wrapper that matches the answer's shape; only its list is shown.
     */
    private class Users(val list: List<AnchorResponse>)

    /**
     * Subclasses override this to list other users with the same filter.
     */
    protected open val path = "/xchat/user/userApi/GetNewbieList"

    private val adapter = object : BaseQuickAdapter<AnchorResponse, BaseViewHolder>(R.layout.adapter_recommend_item) {
        override fun convert(helper: BaseViewHolder?, item: AnchorResponse?) {
            helper?.getView<FaceImageView>(R.id.fvAnchor)?.loadUrl(item?.avatar)
            helper?.setText(R.id.tvAnchorName, item?.nickname)
            // An is_online of 1 shows Online; any other value, or a null item, shows Offline.
            helper?.setText(R.id.tvOnline, if (item?.is_online == 1) "Online" else "Offline")
        }
    }

    override fun getLayoutId() = R.layout.contacts_fragment_users

    override fun initViews(rootView: View) {
        (rootView as RecyclerView).layoutManager = LinearLayoutManager(context)
        rootView.adapter = adapter
        // Tied to the view's lifecycle, so the observer stops with the view. The published value
        // itself is ignored.
        getFilterLiveData().observe(viewLifecycleOwner) { lazyLoad() }
    }

    override fun lazyLoad() {
        val filter = getSavedFilter()
        exec(object : IExec<Users> {
            override fun execute(): Users = RestClient.builder().url(path)
                .params("user_id", UserManager.getInstance().user.userId).params("gender", filter.gender)
                .params("countries", filter.countries.joinToString(",") { it.id.toString() })
                .params("min_age", filter.minAge).params("max_age", filter.maxAge)
                .build(Users::class.java).execute()

            // Replaces the whole list with the new answer.
            override fun onSuccess(result: Users) = adapter.setNewData(result.list)

            // A failed load leaves the current list as it was.
            override fun onError(e: LocaleException) {
            }
        })
    }
}

// Stand-in for the view properties that the retired kotlin-android-extensions plugin wrote for the
// layout main_content_fragment: each finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.main_content_fragment

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGAImageView
import vchat.common.widget.main.MainTabLangView
import vchat.contacts.R

val Fragment.menu get() = Views.find<View>(this, R.id.menu)
val Fragment.main_tab_lang1 get() = Views.find<MainTabLangView>(this, R.id.main_tab_lang1)
val Fragment.main_tab_lang2 get() = Views.find<MainTabLangView>(this, R.id.main_tab_lang2)
val Fragment.luckygame_icon_old get() = Views.find<ImageView>(this, R.id.luckygame_icon_old)
val Fragment.realy_group get() = Views.find<View>(this, R.id.realy_group)
val Fragment.rlTop get() = Views.find<View>(this, R.id.rlTop)
val Fragment.ivLive get() = Views.find<View>(this, R.id.ivLive)
val Fragment.llAnchor get() = Views.find<View>(this, R.id.llAnchor)
val Fragment.iv_start_live get() = Views.find<SVGAImageView>(this, R.id.iv_start_live)
val Fragment.gpRecommend get() = Views.find<View>(this, R.id.gpRecommend)
val Fragment.rv_recommend get() = Views.find<RecyclerView>(this, R.id.rv_recommend)
val Fragment.iv_refresh get() = Views.find<View>(this, R.id.iv_refresh)

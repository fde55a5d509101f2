/*
 * Paging factory that builds a new PageSource on each create call and forwards both kinds of load
 * request to the presenter field.
 */
package vchat.common.page

import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import vchat.common.mvp.ForegroundView

class AbsPagePresenterFactory<T,V:ForegroundView>:DataSource.Factory<Int,T>(){
    @JvmField
    var presenter:AbsPagePresenter<T,V>?=null
    override fun create()=object :PageSource<T>(){

        override fun loadInitial(params: PositionalDataSource.LoadInitialParams, callback: PositionalDataSource.LoadInitialCallback<T>) {
            presenter!!.loadInitial(params, callback)
        }

        override fun loadRange(params: PositionalDataSource.LoadRangeParams, callback: PositionalDataSource.LoadRangeCallback<T>) {
            presenter!!.loadRange(params,callback)
        }
    }
}

/*
 * Base presenter for positional paging: the data source built by AbsPagePresenterFactory forwards
 * its initial load and each later range load to loadInitial and loadRange here.
 */
package vchat.common.page

import androidx.paging.PositionalDataSource
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

abstract class AbsPagePresenter<T,V:ForegroundView>:ForegroundPresenter<V>(){
    internal fun loadInitial(params: PositionalDataSource.LoadInitialParams, callback: PositionalDataSource.LoadInitialCallback<T>){
        throw NullPointerException()
    }

    internal fun loadRange(params: PositionalDataSource.LoadRangeParams, callback: PositionalDataSource.LoadRangeCallback<T>){
        throw NullPointerException()
    }
}

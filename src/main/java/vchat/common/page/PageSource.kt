package vchat.common.page

import androidx.paging.PositionalDataSource

/**
 * A page of items loaded by position.
 */
abstract class PageSource<T> : PositionalDataSource<T>()

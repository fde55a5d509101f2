/*
 * Keeps the newbie-list filter as JSON in shared preferences, beside the id of the user it belongs
 * to. It also holds the single live data through which a changed filter is published to the lists.
 */
package vchat.contacts.main.filter

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import vchat.common.manager.CountryManager

/**
 * Whom the newbie list shows: gender 0 all, 1 men, 2 women; the ages; the countries (none: all).
 */
data class Filter(
    var gender: Int = 0,
    var minAge: Int = 18,
    var maxAge: Int = 60,
    var countries: HashSet<CountryManager.Country> = HashSet()
)

private const val KEY_FILTER = "contacts_filter"
private const val KEY_FILTER_USER = "contacts_filter_user"
/**
 * One instance for the whole process, reached only through getFilterLiveData.
 */
private val filterLiveData = MutableLiveData<Filter>()

/**
 * With nothing saved, the null string parses to null and a default filter comes back.
 */
fun getSavedFilter(): Filter = Gson().fromJson(SPUtils.getInstance().getString(KEY_FILTER, null), Filter::class.java) ?: Filter()

fun saveFilter(filter: Filter) = SPUtils.getInstance().put(KEY_FILTER, Gson().toJson(filter))

/**
 * The user whose filter is saved.
 */
fun getFilterUserId() = SPUtils.getInstance().getLong(KEY_FILTER_USER)

fun saveFilterUserId(userId: Long) = SPUtils.getInstance().put(KEY_FILTER_USER, userId)

/**
 * The filter as it is published to the lists.
 */
fun getFilterLiveData() = filterLiveData

/*
 * Supplies country data from one lazily created instance: the first lookup requests the AppStart
 * endpoint and, if that throws any Exception, parses the bundled country.json instead, then keeps
 * the result for the rest of the instance's life. buildCache indexes every country by id and turns
 * the register, search and pay id lists into Country lists. Each public getter copies the cached
 * data, so callers can change what they receive without touching the cache. Both loaders call
 * ThreadChecker.checkWorkerThread before reading.
 */
package vchat.common.manager

import com.google.gson.annotations.SerializedName
import com.kevin.core.app.KlCore
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.GsonUtil
import com.kevin.core.utils.ThreadChecker

@Suppress("DEPRECATION")
class CountryManager private constructor() {

    companion object{
        /**
         * Created on first access under a lock; the constructor loads nothing, so loading waits
         * until a getter runs.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CountryManager() }
    }

    /**
     * Null until the first successful load; it is written only inside getCache.
     */
    private var cache:CountryListCache?=null

    @Synchronized
    private fun loadFromNetwork():CountryListCache{
        ThreadChecker.checkWorkerThread()
        val builder=RestClient.builder()
        builder.url("/xchat/common/commonApi/AppStart")
        // Parses the response body straight into Res, the same shape that country.json is read
        // into.
        val res=builder.build(Res::class.java).execute()
        return buildCache(res)
    }

    /**
     * Falls back to the bundled country.json when the network request fails.
     */
    @Synchronized
    private fun getCache()= cache?:try {
        // Loading runs under this instance's lock, and loadFromNetwork takes the same reentrant
        // monitor again, so concurrent first callers wait and only one of them loads.
        loadFromNetwork()
    }catch (e:Exception){
        // Any Exception from the request falls through to the bundled file; if this read throws
        // too, the exception reaches the caller with cache still null, so the next call tries the
        // network again.
        loadFromAssets()
    }.also {
        // The ?: binds looser than .also, so this assignment runs only when a load happened, not
        // on cache hits.
        cache=it
    }

    private fun loadFromAssets():CountryListCache{
        ThreadChecker.checkWorkerThread()
        // Reads the whole asset as text; use closes the reader even if reading fails.
        val json=StringBuilder().apply{KlCore.getContext().assets.open("country.json").buffered().reader().use { reader -> append(reader.readText()) }}.toString()
        return buildCache(GsonUtil.fromJson(json,Res::class.java))
    }

    fun getCountryMap(): Map<Int, Country> {
        // The copy holds the same Country objects as the cache.
        return HashMap<Int,Country>().apply {
            putAll(getCache().all)
        }
    }

    @Deprecated(
        "三选一",
        replaceWith = ReplaceWith("getSearchCountryList() getPayCountryList() getRegisterCountryList{}")
    )
    @Synchronized
    fun getCountryList(): List<Country> {
        // The order follows HashMap iteration, not the order of the response.
        return ArrayList<Country>().apply {
            addAll(getCache().all.values)
        }
    }

    fun getRegisterCountryList(): List<Country> {
        return getCache().register.let { ArrayList<Country>(it) }
    }

    fun getSearchCountryList2(): List<Country> {
        return getCache().search.let { ArrayList<Country>(it) }
    }

    /**
     * Keeps the order of the ids and skips ids absent from the map: ids [3, 99, 1] with countries
     * 1 and 3 give [country 3, country 1]. A repeated id yields that country twice.
     */
    private fun ArrayList<Int>.topCountry2CountryList(countryMap:HashMap<Int,Country>): ArrayList<Country>? {
        val list=ArrayList<Country>(size)
        for (id in this){
            val country=countryMap[id]?:continue
            list.add(country)
        }
        return list
    }

    private fun buildCache(res:Res):CountryListCache{
        val countries=res.list
        val register=ArrayList<Country>()
        val pay=ArrayList<Country>()
        val search=ArrayList<Country>()
        val countryMap=HashMap<Int,Country>()
        for (country in countries){
            // If an id repeats in the response, the last entry wins.
            countryMap[country.id]=country
        }

        // A null id list leaves the matching list empty.
        res.pay_country?.topCountry2CountryList(countryMap)?.let { pay.addAll(it) }
        res.register_country?.topCountry2CountryList(countryMap)?.let { register.addAll(it) }
        res.search_country?.topCountry2CountryList(countryMap)?.let { search.addAll(it) }
        return CountryListCache(countryMap,register,search,pay)
    }

    private data class Res(
        @SerializedName("country") val list:ArrayList<Country>,
        @SerializedName("register_country") val register_country:ArrayList<Int>?,
        @SerializedName("search_country") val search_country:ArrayList<Int>?,

        @SerializedName("pay_country") val pay_country:ArrayList<Int>?
    )

    data class Country(@SerializedName("id")
                       val id: Int,

                       @SerializedName("name")
                       val name: String,

                       @SerializedName("flag")
                       val flag: String,

                       @SerializedName("code")
                       val code: String,
                       @SerializedName("key")
                       val key: String)

    /**
     * all is keyed by Country.id; the other lists share those same Country instances, in the order
     * of their id lists.
     */
    private data class CountryListCache(val all:Map<Int,Country>,
                                val register:List<Country>,
                                val search:List<Country>,

                                val pay:List<Country>)

}

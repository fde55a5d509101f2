/*
 * Loads a Filter into the dialog's views and keeps its own copy of the chosen countries. On
 * confirm it builds a fresh Filter from the views for the callback. Countries are picked
 * elsewhere: the callback gets the current ids, and setCountries brings the new choice back.
 */
package vchat.contacts.main.filter

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import vchat.common.manager.CountryManager
import vchat.contacts.R

/**
 * The newbie list's filter: gender, ages and countries; the subscribe hint for users without VIP.
 */
class FilterDialog(context: Context?) : AppCompatDialog(context) {
    /**
     * The array index is the filter's gender code. It is used both to check a button and to turn
     * the checked button back into a code.
     */
    private val genders = intArrayOf(R.id.filter_all, R.id.filter_men, R.id.filter_women)
    /**
     * The working selection; setCountries replaces it, and confirm copies it into the new filter.
     */
    private var countries = HashSet<CountryManager.Country>()

    init {
        setContentView(R.layout.contacts_dialog_filter)
    }

    /**
     * The !! makes a missing id throw at once.
     */
    private fun <T : View> view(id: Int) = findViewById<T>(id)!!

    fun setData(isVip: Boolean, filter: Filter, dataList: List<CountryManager.Country>, callBack: CallBack) {
        view<RadioGroup>(R.id.filter_gender).check(genders[filter.gender])
        view<EditText>(R.id.filter_min_age).setText(filter.minAge.toString())
        view<EditText>(R.id.filter_max_age).setText(filter.maxAge.toString())
        setCountries(dataList, filter.countries)
        view<View>(R.id.filter_countries).setOnClickListener { callBack.onCountryClick(ArrayList(countries.map { it.id })) }
        view<View>(R.id.filter_vip).apply {
            visibility = if (isVip) View.GONE else View.VISIBLE
            setOnClickListener { callBack.onVipClick() }
        }
        view<View>(R.id.filter_confirm).setOnClickListener {
            // The passed filter is not changed; a new one is built from what the views hold now.
            callBack.onConfirm(Filter(genders.indexOf(view<RadioGroup>(R.id.filter_gender).checkedRadioButtonId),
                age(R.id.filter_min_age, filter.minAge), age(R.id.filter_max_age, filter.maxAge), HashSet(countries)))
        }
    }

    /**
     * Text that is not a whole number, empty text included, keeps the old age: "" with an old age
     * of 18 gives 18, and "25" gives 25.
     */
    private fun age(id: Int, old: Int) = view<EditText>(id).text.toString().toIntOrNull() ?: old

    /**
     * Shows the chosen countries in the order of the list.
     */
    fun setCountries(all: List<CountryManager.Country>, selected: Set<CountryManager.Country>) {
        countries = HashSet(selected)
        // Names follow the order of all, not of selected: with all as A, B, C and C and A chosen,
        // it shows "A, C". Chosen countries missing from all stay in the set but show no name.
        val names = all.filter { it in selected }.joinToString { it.name }
        view<TextView>(R.id.filter_countries).text = names.ifEmpty { context.getString(R.string.contacts_all_countries) }
    }

    interface CallBack {
        fun onCountryClick(list: ArrayList<Int>)
        fun onVipClick()
        fun onConfirm(newFilter: Filter)
    }
}

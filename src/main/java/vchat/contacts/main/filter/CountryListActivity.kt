/*
 * Builds a multiple-choice country list in code and loads the search countries in the background.
 * It checks the ids that were passed in and returns the checked ids when done is pressed. The same
 * extra key carries the selection in and the result out.
 */
package vchat.contacts.main.filter

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import vchat.common.manager.CountryManager
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.exec
import vchat.contacts.R

/**
 * Picks the filter's countries from the search countries; the ids chosen come back as the result.
 */
class CountryListActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_IDS = "country_ids"

        /**
         * Started from a fragment, so the result goes back to that fragment's onActivityResult
         * with requestCode.
         */
        fun start(fragment: Fragment, requestCode: Int, selected: ArrayList<Int>) = fragment.startActivityForResult(
            Intent(fragment.context, CountryListActivity::class.java).putIntegerArrayListExtra(EXTRA_IDS, selected), requestCode)

        /**
         * A missing extra yields an empty list.
         */
        fun getSelectedIds(data: Intent): List<Int> = data.getIntegerArrayListExtra(EXTRA_IDS).orEmpty()
    }

    lateinit var list: ListView
    lateinit var done: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = ListView(this).apply { choiceMode = ListView.CHOICE_MODE_MULTIPLE }
        done = Button(this).apply { setText(R.string.contacts_done) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // A height of 0 with weight 1 lets the list take all the space the button leaves.
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(done)
        })
        val selected = getSelectedIds(intent)
        exec(object : IExec<List<CountryManager.Country>> {
            override fun execute() = CountryManager.instance.getSearchCountryList2()

            override fun onSuccess(result: List<CountryManager.Country>) {
                list.adapter = ArrayAdapter(this@CountryListActivity, android.R.layout.simple_list_item_multiple_choice, result.map { it.name })
                // Row i is checked when country i's id was passed in. Passed ids that are not in
                // the list are dropped from the result.
                result.forEachIndexed { i, country -> list.setItemChecked(i, country.id in selected) }
                // The listener is set only after the countries load, so done does nothing before
                // that or after a failed load.
                done.setOnClickListener {
                    // Result ids follow the list order: with countries of ids 1, 2 and 5 and rows
                    // 0 and 2 checked, the result is [1, 5].
                    val ids = result.filterIndexed { i, _ -> list.isItemChecked(i) }.map { it.id }
                    setResult(RESULT_OK, Intent().putIntegerArrayListExtra(EXTRA_IDS, ArrayList(ids)))
                    finish()
                }
            }

            override fun onError(e: LocaleException) {
            }
        })
    }
}

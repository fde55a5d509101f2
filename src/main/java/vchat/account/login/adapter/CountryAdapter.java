/*
 * Binds each Country to an item_country row. setSelectedCode stores a calling code and redraws
 * every row, and convert marks a row selected when its code equals the stored one.
 */
package vchat.account.login.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import vchat.account.R;
import vchat.common.manager.CountryManager;

/**
 * The countries to sign in from: flag, name and calling code; the selected one is marked.
 */
public class CountryAdapter extends BaseQuickAdapter<CountryManager.Country, BaseViewHolder> {
    private String selectedCode;

    public CountryAdapter(List<CountryManager.Country> data) {
        super(R.layout.item_country, data);
    }

    public void setSelectedCode(String code) {
        selectedCode = code;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryManager.Country item) {
        helper.setText(R.id.tv_flag, item.getFlag()).setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_code, item.getCode());
        // getCode must not be null here. A null selected code marks no row, and every country that
        // shares the selected code is marked.
        helper.itemView.setSelected(item.getCode().equals(selectedCode));
    }
}

/*
 * Lets the user pick a country and returns it to the caller as result extras. onCreate builds the
 * list over the countries field and passes the incoming code to the adapter as the selected one.
 * It then loads the registration country list; when the list arrives, the same field is refilled
 * in place and the adapter is told to redraw. A tap returns code, flag, name and the id under
 * nation with RESULT_OK. A CloseLoginEvent closes the screen while it is registered on EventBus.
 */
package vchat.account.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.innotech.deercommon.ui.FaceToolbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.adapter.CountryAdapter;
import vchat.common.event.CloseLoginEvent;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

@Route(path = "/account/country_select")
public class CountrySelectActivity extends ForegroundActivity {

    @BindView(R2.id.rv_countries)
    RecyclerView recyclerView;
    @BindView(R2.id.toolbar)
    FaceToolbar toolbar;

    /**
     * The adapter is built over this list, so it must be refilled in place rather than replaced,
     * or the list shown and the tap positions fall out of step.
     */
    List<CountryManager.Country> countries = new ArrayList<>();

    CountryAdapter countryAdapter;

    private void loadCountries() {
        RxTools2Kt.exec(new IExec<List<CountryManager.Country>>() {
            @Override
            public List<CountryManager.Country> execute() throws Exception {
                return CountryManager.Companion.getInstance().getRegisterCountryList();
            }

            @Override
            public void onSuccess(List<CountryManager.Country> result) {
                // A null result keeps whatever list is shown. Errors are ignored below, so the
                // list stays empty if the first load fails.
                if (result!=null) {
                    countries.clear();
                    countries.addAll(result);
                    countryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onCountrySelected(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        intent.putExtra("code", countries.get(position).getCode());
        intent.putExtra("flag", countries.get(position).getFlag());
        intent.putExtra("name", countries.get(position).getName());
        intent.putExtra("nation", countries.get(position).getId());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseLoginEvent event) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleRes(R.string.string_country);
        toolbar.setOnBackClickListener(v -> onBackClicked(v));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        countryAdapter = new CountryAdapter(countries);
        final String country = getIntent().getStringExtra("code");
        // An empty or absent code leaves nothing preselected.
        if (!TextUtils.isEmpty(country)) {
            countryAdapter.setSelectedCode(country);
        }
        recyclerView.setAdapter(countryAdapter);
        loadCountries();
        countryAdapter.setOnItemClickListener((adapter, view, position) -> onCountrySelected(adapter, view, position));
        // Registered last in onCreate and unregistered in onDestroy, so close only fires while
        // this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

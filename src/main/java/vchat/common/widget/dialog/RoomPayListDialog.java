/*
 * Works with RoomPayListPresenter in two round trips. Once the view exists, onViewCreated asks for
 * channels by the user's nation and the product id, and onChannelsLoaded puts them in the adapter.
 * A tapped row sends the product id, the channel's pay type and id, and the source as an int to
 * createCodaOrder. onCodaOrderCreated opens the returned pay url in whatever app handles a view
 * intent, then closes the dialog.
 */
package vchat.common.widget.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import vchat.common.R;
import vchat.common.entity.CodaOrderBean;
import vchat.common.entity.PayChannelBean;
import vchat.common.entity.ProductInfo;
import vchat.common.manager.UserManager;
import vchat.common.mvp.BaseFragmentDialog;
import vchat.common.pay.RoomPayListContact;
import vchat.common.pay.RoomPayListPresenter;

/**
 * Lists the pay channels for a product in the user's country; a chosen channel creates a Coda
 * order, whose pay page is then opened. The source tells the server where the purchase began.
 */
public class RoomPayListDialog extends BaseFragmentDialog<RoomPayListPresenter> implements RoomPayListContact.View {
    private final ProductInfo productInfo;
    private final String source;
    private final BaseQuickAdapter<PayChannelBean.Channel_list, BaseViewHolder> adapter =
            new BaseQuickAdapter<PayChannelBean.Channel_list, BaseViewHolder>(R.layout.common_item_pay_channel) {
                @Override
                protected void convert(BaseViewHolder helper, PayChannelBean.Channel_list item) {
                    helper.setText(R.id.tv_channel_name, item.getChannel_name());
                }
            };

    public RoomPayListDialog(ProductInfo productInfo, String source) {
        this.productInfo = productInfo;
        this.source = source;
    }

    @Override
    protected RoomPayListPresenter createPresenter() {
        return new RoomPayListPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_dialog_room_pay_list, container, false);
        RecyclerView list = view.findViewById(R.id.pay_channel_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> {
            // position indexes the adapter's current data, so it refers to the list from the
            // latest onChannelsLoaded.
            PayChannelBean.Channel_list channel = adapter.getData().get(position);
            // source must hold a decimal integer such as "3", because it is parsed again on every
            // tap.
            presenter.createCodaOrder(productInfo.getId(), channel.getPay_type(), channel.getChannel_id(), Integer.parseInt(source));
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until onViewCreated so the list and adapter from onCreateView are in place
        // when results arrive. The nation comes from the current user, so one must be logged in.
        presenter.loadPayChannels(UserManager.getInstance().getUser().nation, productInfo.getId());
    }

    @Override
    public void onChannelsLoaded(List<PayChannelBean.Channel_list> channel_list) {
        // setNewData replaces any earlier rows instead of appending to them.
        adapter.setNewData(channel_list);
    }

    @Override
    public void onCodaOrderCreated(CodaOrderBean orderInfo) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(orderInfo.getPay_url())));
        // dismissAllowingStateLoss closes the dialog even if its state has already been saved,
        // which can happen once the pay page's activity has started.
        dismissAllowingStateLoss();
    }
}

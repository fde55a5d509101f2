/*
 * Shows the configured chat tags in a two-column grid and opens the voice-recording screen for the
 * tapped tag. When that screen returns OK, its result data is passed back to this screen's caller
 * and this screen closes.
 */
package vchat.account.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.DensityUtil;

import java.io.Serializable;
import java.util.List;

import vchat.account.R;
import vchat.account.R2;
import vchat.common.entity.ChatTag;
import vchat.common.itemdecoration.ListItemDecoration;
import vchat.common.manager.ConfigManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.ContactTitleBar;

@Route(path = "/account/login/chatting_tag")
public class ChattingTagActivity extends ForegroundActivity {

    @BindView(R2.id.rv_chat_tags)
    RecyclerView recyclerView;
    @BindView(R2.id.title_bar)
    ContactTitleBar titleBar;

    MyAdapter chatTagAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10003 is the request code used in openVoiceRecord; a cancelled or other result leaves
        // the tag list open for another choice.
        if (resultCode==RESULT_OK&&requestCode==10003) {
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatting_tag;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        titleBar.getToolbar().setTitleText(getString(R.string.chatting_tag));
        final GridLayoutManager manager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(manager);
        // The 8 dp spacing is converted to pixels for the current screen density before the
        // decoration uses it.
        recyclerView.addItemDecoration(new ListItemDecoration(DensityUtil.dp2px(this,8f)));
        final List<ChatTag> chatTagList = ConfigManager.getInstance().getConfig().chatTags;
        // With no chatTags in the config, no adapter is set and the grid stays empty.
        if (chatTagList!=null) {
            chatTagAdapter = new MyAdapter(chatTagList);
            recyclerView.setAdapter(chatTagAdapter);
            // The position indexes the same list the adapter was built from, so the tapped cell
            // maps to its tag.
            chatTagAdapter.setOnItemClickListener(((adapter, view, position) -> openVoiceRecord(chatTagList,adapter,view,position)));
        }
    }

    private void openVoiceRecord(List<ChatTag> chatTagList, BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this,VoiceRecordActivity.class);
        // The tag is sent under the key chat_tag; the cast lets putExtra take it as a
        // Serializable.
        intent.putExtra("chat_tag", (Serializable) chatTagList.get(position));
        startActivityForResult(intent,10003);
    }

    public class MyAdapter extends BaseQuickAdapter<ChatTag, BaseViewHolder> {

        public MyAdapter(@Nullable List<ChatTag> data) {
            super(R.layout.item_chatting_tag,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChatTag item) {
            FaceImageView imageView = helper.getView(R.id.face_image_view);
            imageView.loadUrl(item.getIcon());
            helper.setText(R.id.tv_tag,item.getName());
        }
    }
}

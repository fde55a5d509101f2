/*
 * Checks the shared screen bases. A TitleBaseActivity subclass places its content below the
 * toolbar under a status-bar placeholder and finishes from the toolbar's back area. A
 * BaseCoordinatorListFragment subclass pads for the status bar and forwards pull gestures to
 * onRefresh and onLoadMore only while enabled. Gestures are built by drag as raw touch events on
 * the refresh layout.
 */
package vchat.common.base.view;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.innotech.deercommon.basemvp.BasePresenter;
import com.innotech.deercommon.utils.StatusBarUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vchat.common.R;
import vchat.common.mvp.ForegroundPresenter;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    public static class TitleScreen extends TitleBaseActivity<BasePresenter> {
        @Override
        protected int getContentLayoutId() {
            // Any layout with a known view serves as content; tv_channel_name is the view whose
            // position is checked.
            return R.layout.common_item_pay_channel;
        }

        @Override
        public void initContent(Bundle savedInstanceState) {
        }
    }

    public static class ListScreen extends BaseCoordinatorListFragment<ForegroundPresenter, BaseQuickAdapter> {
        int refreshes, loads;

        public void onRefresh() {
            refreshes++;
        }

        public void onLoadMore() {
            loads++;
        }

        public void onViewsReady() {
        }

        public boolean isStatusBarPaddingEnabled() {
            return true;
        }

        public BaseQuickAdapter createAdapter() {
            return null;
        }
    }

    @Test
    public void aTitleScreensContentLiesUnderItsToolbarAndTheToolbarsBackFinishes() {
        TitleScreen screen = Robolectric.setupActivity(TitleScreen.class);
        View content = screen.findViewById(R.id.tv_channel_name);
        assertEquals(StatusBarUtil.getStatusBarHeight(screen), screen.statusBarPlaceholder.getHeight());
        // The content's top edge lines up with the toolbar's bottom edge, so nothing lies under
        // the toolbar.
        assertEquals(screen.getToolbar().getBottom(), content.getTop());

        screen.getToolbar().findViewById(R.id.layout_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pullingTheListReachesTheSubclassOnlyWhileEnabled() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        ListScreen list = new ListScreen();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        View refresh = list.getView().findViewById(R.id.refreshLayout);
        assertEquals(StatusBarUtil.getStatusBarHeight(host), list.getView().getPaddingTop());

        // Dragging down from 50 to 400 pulls to refresh. Dragging up from 400 to 50 pulls to load
        // more.
        drag(refresh, 50, 400);
        assertEquals(1, list.refreshes);
        // Ends the refresh state so the next gesture is accepted.
        list.finishRefreshing();
        drag(refresh, 400, 50);
        assertEquals(1, list.loads);
        list.finishRefreshing();

        list.setRefreshEnabled(false);
        list.setLoadMoreEnabled(false);
        drag(refresh, 50, 400);
        drag(refresh, 400, 50);
        // Disabled gestures leave both counters at 1.
        assertEquals(1, list.refreshes);
        assertEquals(1, list.loads);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // For 50 to 400 the points are 50, 225, 400 and 400; the last repeats as the lift
        // position.
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events share the down time and are 16 ms apart at x 100. Step 0 is down, step 3 is
            // up, and the rest are moves.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, 100, ys[i], 0));
        }
    }
}

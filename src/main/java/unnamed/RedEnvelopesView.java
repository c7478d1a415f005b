/*
 * Builds and drives a chat-like screen that lists red envelopes and messages for one room.
 * onCreate inflates the layout, and initViews wires the clicks, the list adapter and the first
 * LOAD_DATA request. Requests go out through callback.requestRedEnvelopes; results come back
 * through onRedEnvelopesLoaded or onRequestError, and the flag decides whether the list is
 * replaced, prepended to or appended to. The messages list is shared with the adapter. Local sends
 * append to it directly, markRedEnvelopeDone updates envelopes by id, and
 * highlightPendingRedEnvelope flags the newest unopened envelope and scrolls to it. onCreate has
 * to run before getView, and before any result arrives, because several views are used without
 * null checks.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.bean.redenvelope.HongBaoBean;
import com.garrilix.common.bean.redenvelope.HongBaoBeanList;
import com.garrilix.common.bean.redenvelope.HongBaoMessage1Bean;
import com.garrilix.common.bean.redenvelope.HongBaoMessage2Bean;
import com.garrilix.common.manager.XLinearLayoutManager;
import com.garrilix.common.widget.PullRefreshLayout;
import com.brivalio.v.show.R;
import com.brivalio.v.show.plays.activity.RedEnvelopesActivity;
import com.brivalio.v.show.plays.dialog.ChatInputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.drakeet.multitype.MultiTypeAdapter;

public class RedEnvelopesView implements View.OnClickListener, PullRefreshLayout.OnRefreshListener {
    /**
     * Log tag used for the error and position logs.
     */
    private String TAG = "ToolRedEnvelopesView";
    private Activity activity;
    private PullRefreshLayout refreshLayout;
    /**
     * 最底部输入框
     */
    private LinearLayout inputBar;
    /**
     * 刷新
     */
    private ImageView refreshButton;
    private ImageView finishButton;
    private TextView titleView;
    RecyclerView recyclerView;
    /**
     * 数据为空展示
     */
    private TextView emptyView;
    /**
     * 加载中
     */
    private ProgressBar loadingBar;
    /**
     * Adapter
     */
    MultiTypeAdapter adapter;
    /**
     * 数据
     */
    List<Object> messages = new ArrayList<>();
    /**
     * Replaced only by LOAD_DATA and LOAD_REFRESH results; its picture is the fallback avatar for
     * messages the user sends when their own picture is empty.
     */
    HongBaoBeanList roomInfo;
    /**
     * Handed to the envelope item binder.
     */
    private RedEnvelopesHost host;

    private XLinearLayoutManager layoutManager;
    private RelativeLayout rootView;
    /**
     * Serves both paths: requestRedEnvelopes for every load and onMessageSent after a local send.
     */
    RedEnvelopesCallback callback;


    /**
     * Only stores its arguments; no view exists until onCreate.
     */
    public RedEnvelopesView(Activity activity, RedEnvelopesCallback callback, RedEnvelopesHost host) {
        this.activity = activity;
        this.callback = callback;
        this.host = host;
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        inputBar = rootView.findViewById(R.id.ll_bottom);
        refreshButton = rootView.findViewById(R.id.tool_red_Refresh);
        recyclerView = rootView.findViewById(R.id.tool_red_recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        finishButton = rootView.findViewById(R.id.iv_red_finish);
        titleView = rootView.findViewById(R.id.tv_title);
        FrameLayout flStatusBar = rootView.findViewById(R.id.fl_status_bar);
        // Sizes the spacer to the status bar height so the content starts below it.
        StatusBarPadder.setHeight(flStatusBar, StatusBarHeightUtils.getStatusBarHeight(activity));
        // The close button is shown only when the host is RedEnvelopesActivity.
        if (!(activity instanceof RedEnvelopesActivity)) {
            finishButton.setVisibility(View.GONE);
        }

        inputBar.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        finishButton.setOnClickListener(this);

        adapter = new MultiTypeAdapter();
        // Items are bound by class: loaded plain messages, locally sent messages and envelopes
        // each get their own binder.
        adapter.register(HongBaoMessage1Bean.class, new MessageItemViewBinder());
        adapter.register(HongBaoMessage2Bean.class, new Message2ItemViewBinder());
        adapter.register(HongBaoBean.class, new RedEnvelopeItemViewBinder(host));


        layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the notify calls redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // The first load is requested here, so it starts during onCreate.
        requestData(LOAD_DATA);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // When not logged in, every click is ignored except the close button.
        if (v == null || (!LoginUtil.isLogin() && v.getId() != R.id.iv_red_finish)) {
            return;
        }
        int viewId = v.getId();

        if (viewId == R.id.ll_bottom) {
            ChatInputDialog dialog = new ChatInputDialog();
            dialog.setOnInputListener(new ChatInputDialog.OnInputListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onInput(String content) {
                    if (callback == null || adapter == null || recyclerView == null || messages == null) {
                        return;
                    }

                    HongBaoMessage2Bean message = new HongBaoMessage2Bean();
                    message.setMsg(content);

                    AppConfigBean.UserDataBean userData = AppConfigManager.INSTANCE.getUserData();
                    String name = "";
                    String touxiang = "";
                    if (userData != null) {
                        name = userData.getUname();
                        touxiang = userData.getPic();
                    }

                    message.setName(TextUtils.isEmpty(name) ? "我" : name);
                    // The room picture is used only when the user's own picture is empty and a
                    // room has been loaded; otherwise the user's value stays, even if it is empty.
                    message.setTouxiang(TextUtils.isEmpty(touxiang) && roomInfo != null ? roomInfo.getPic() : touxiang);
                    message.setType(3);
                    messages.add(message);

                    // The adapter takes the list, which it lacks after a failed load, and the
                    // item before the new message is redrawn too.
                    adapter.setItems(messages);
                    adapter.notifyItemInserted(messages.size() - 1);
                    if (messages.size() > 1) {
                        adapter.notifyItemRangeChanged(messages.size() - 2, 1);
                    }
                    recyclerView.scrollToPosition(messages.size() - 1);

                    callback.onMessageSent();

                }
            });
            // The cast requires the host activity to be a FragmentActivity.
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "chatInputDialog");
        } else if (viewId == R.id.empty_view) {
            requestData(LOAD_DATA);
        } else if (viewId == R.id.tool_red_Refresh) {
            requestData(LOAD_DATA);
        } else if (viewId == R.id.iv_red_finish) {
            activity.finish();
        }
    }

    @Override
    public void onRefresh() {
        requestData(LOAD_REFRESH);
    }

    private void showLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    public void onStart() {
    }

    public void onLoadError(String error) {
        // A result that arrives after the activity is finishing or destroyed is dropped.
        if (isActivityGone()) {
            return;
        }

        LogUtil.e(TAG, error);
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (adapter != null) {
            // The empty view appears only when the adapter has no items, so a failed refresh keeps
            // an existing list on screen.
            if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void onRedEnvelopesLoaded(HongBaoBeanList room, int msgFlag) {
        if (isActivityGone()) {
            return;
        }
        // A null list returns before any view changes, so the loading bar stays as it was.
        if (room.getList() == null) {
            return;
        }
        if (messages == null || adapter == null || recyclerView == null) {
            return;
        }
        // The refresh button is shown after a successful load. The input bar follows the config
        // flag, hidden when it is set and shown otherwise.
        if (refreshButton.getVisibility() != View.VISIBLE) {
            refreshButton.setVisibility(View.VISIBLE);
        }
        if (AppConfigManager.INSTANCE.isHide_red_qun_input()) {
            inputBar.setVisibility(View.GONE);
        } else {
            if (inputBar.getVisibility() != View.VISIBLE) {
                inputBar.setVisibility(View.VISIBLE);
            }
        }

        hideLoading();
        hideEmptyView();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // A SEND_MESSAGE result leaves roomInfo unchanged.
        if (msgFlag == LOAD_DATA || msgFlag == LOAD_REFRESH) {
            roomInfo = room;
        }

        int position = 0;

        if (msgFlag == LOAD_DATA) {
            // The title is the city plus a fixed suffix; with 12 members it also gets "(12)", and
            // with 0 or fewer members no count is added.
            int memberCount = room.getPeople_num();
            if (memberCount <= 0) {
                titleView.setText(room.getCity() + "同城红包群");
            } else {
                titleView.setText(room.getCity() + "同城红包群(" + memberCount + ")");
            }
            // LOAD_DATA replaces the whole list with the converted server items.
            messages.clear();

            List<HongBaoBean> list = room.getList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    HongBaoBean temMessage = list.get(i);
                    if (temMessage != null) {
                        int messageType = temMessage.getType();
                        // Type 1 becomes an envelope item that keeps its hongbao_id, which
                        // markRedEnvelopeDone matches on, and its done state; every other type
                        // becomes a plain message. Only msg, name, avatar, type, the id and the
                        // done state are copied, and null entries are skipped.
                        if (messageType == 1) {
                            HongBaoBean data = new HongBaoBean();
                            data.setMsg(temMessage.getMsg());
                            data.setName(temMessage.getName());
                            data.setTouxiang(temMessage.getTouxiang());
                            data.setType(temMessage.getType());
                            data.setHongbao_id(temMessage.getHongbao_id());
                            data.setDone(temMessage.isDone());
                            messages.add(data);
                        } else {
                            HongBaoMessage1Bean data = new HongBaoMessage1Bean();
                            data.setMsg(temMessage.getMsg());
                            data.setName(temMessage.getName());
                            data.setTouxiang(temMessage.getTouxiang());
                            data.setType(temMessage.getType());
                            messages.add(data);
                        }
                    }
                }
            }
        } else if (msgFlag == LOAD_REFRESH) {
            int memberCount = room.getPeople_num();
            if (memberCount <= 0) {
                titleView.setText(room.getCity() + "同城红包群");
            } else {
                titleView.setText(room.getCity() + "同城红包群(" + memberCount + ")");
            }
            List<Object> messagesAdd = new ArrayList<>();

            List<HongBaoBean> list = room.getList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    HongBaoBean temMessage = list.get(i);
                    if (temMessage != null) {
                        int messageType = temMessage.getType();
                        if (messageType == 1) {
                            HongBaoBean data = new HongBaoBean();
                            data.setMsg(temMessage.getMsg());
                            data.setName(temMessage.getName());
                            data.setTouxiang(temMessage.getTouxiang());
                            data.setType(temMessage.getType());
                            data.setHongbao_id(temMessage.getHongbao_id());
                            data.setDone(temMessage.isDone());
                            messagesAdd.add(data);
                        } else {
                            HongBaoMessage1Bean data = new HongBaoMessage1Bean();
                            data.setMsg(temMessage.getMsg());
                            data.setName(temMessage.getName());
                            data.setTouxiang(temMessage.getTouxiang());
                            data.setType(temMessage.getType());
                            messagesAdd.add(data);
                        }
                    }
                }
                // A refresh puts the new batch in front of the current list. With 5 new items they
                // take positions 0 to 4, and position 4 is the last new one, just above the
                // previous first item.
                if (messagesAdd.size() > 0) {
                    position = messagesAdd.size() - 1;
                    messages.addAll(0, messagesAdd);
                }
            }
        } else if (msgFlag == SEND_MESSAGE) {
            // SEND_MESSAGE appends the converted items to the end of the list.
            List<HongBaoBean> list = room.getList();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    HongBaoBean temMessage = list.get(i);
                    if (temMessage != null) {
                        int messageType = temMessage.getType();
                        if (messageType == 1) {
                            HongBaoBean data = new HongBaoBean();
                            data.setMsg(temMessage.getMsg());
                            data.setName(temMessage.getName());
                            data.setTouxiang(temMessage.getTouxiang());
                            data.setType(temMessage.getType());
                            data.setHongbao_id(temMessage.getHongbao_id());
                            messages.add(data);
                        } else {
                            HongBaoMessage1Bean data = new HongBaoMessage1Bean();
                            data.setMsg(temMessage.getMsg());
                            data.setName(temMessage.getName());
                            data.setTouxiang(temMessage.getTouxiang());
                            data.setType(temMessage.getType());
                            messages.add(data);
                        }
                    }
                }
            }
        }

        // Every load result notifies the whole list at once instead of a range.
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        if (msgFlag == LOAD_DATA || msgFlag == SEND_MESSAGE) {
            recyclerView.scrollToPosition(messages.size() - 1);
        } else if (msgFlag == LOAD_REFRESH) {
            recyclerView.scrollToPosition(position);
        }


        // Collects the envelopes already showing the finger; a new highlight is placed only when
        // none is found and the load was not a send.
        List<Object> withFinger = messages.stream().filter(o -> {
            if (o instanceof HongBaoBean) {
                return ((HongBaoBean) o).isShowFinger();
            } else {
                return false;
            }
        }).collect(Collectors.toList());

        if (msgFlag != SEND_MESSAGE && withFinger.isEmpty()) {
            highlightPendingRedEnvelope();
        }
        LogUtil.d(TAG, "position = " + position);
    }

    public void onCreate(Bundle bundle) {

        if (activity == null) {
            return;
        }

        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.red_envelopes_view, null);

        //所有初始化
        initViews();
    }

    public void onDestroy() {
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The flag goes to requestRedEnvelopes and comes back to onRedEnvelopesLoaded, where it picks
     * the merge mode and the scroll target.
     */
    public static final int LOAD_DATA = 100;
    public static final int LOAD_REFRESH = 101;
    public final static int SEND_MESSAGE = 102;

    /**
     * 初始化数据
     */
    public void requestData(final int msgFlag) {

        // The loading bar is shown and the empty view hidden before dispatch; the result handlers
        // undo them. If callback is null the loading bar stays visible.
        showLoading();
        hideEmptyView();
        if (callback == null) {
            return;
        }
        callback.requestRedEnvelopes(msgFlag);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void markRedEnvelopeDone(String rid) {
        if (TextUtils.isEmpty(rid) || messages == null || adapter == null) {
            return;
        }
        // Every envelope whose id matches is marked done and loses its finger, and the highlight
        // runs again after each match.
        for (int i = 0; i < messages.size(); i++) {
            Object o = messages.get(i);
            if (o != null && o instanceof HongBaoBean) {
                HongBaoBean bean = (HongBaoBean) o;
                if (rid.equals(bean.getHongbao_id())) {
                    bean.setDone(true);
                    bean.setShowFinger(false);
                    highlightPendingRedEnvelope();
                }
            }
        }
    }

    private void highlightPendingRedEnvelope() {
        int position = -1;
        // Scanning from the end makes the newest envelope that is not done get the finger; the
        // loop stops at the first one found.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i) instanceof HongBaoBean) {
                if (!((HongBaoBean) messages.get(i)).isDone()) {
                    //未点击
                    position = i;
                    ((HongBaoBean) messages.get(position)).setShowFinger(true);
                    messages.set(position, messages.get(position));
                    break;
                }
            }
        }
        // The adapter is refreshed even when no pending envelope is found.
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        if (position != -1) {
            // Scrolls one row above the target so the previous item stays visible too: position 7
            // scrolls to 6, and position 0 stays at 0.
            int scrollPosition = position - 1;
            if (scrollPosition < 0) {
                scrollPosition = position;
            }
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    /**
     * Null until onCreate has inflated the layout.
     */
    public View getView() {
        return rootView;
    }

    /**
     * The flag is not used, so every failed request goes through the same error handling.
     */
    public void onRequestError(int msgFlag, String msg) {
        onLoadError(msg);
    }

    /**
     * True when there is no activity or it is finishing or destroyed; both load handlers check
     * this first.
     */
    public boolean isActivityGone() {
        if (activity == null) {
            return true;
        }
        if (activity instanceof Activity) {
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

}

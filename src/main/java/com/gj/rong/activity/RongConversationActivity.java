/*
 * The start methods pack a RongModel into the intent, plus a gift-panel flag and a system id.
 * initViews reads the model back and wires the views to the presenter. initData then builds the
 * presenter and asks it for history, chat info, gifts, balance and suggestions. The rest
 * implements ConversationContract.View, through which the presenter pushes messages, balance,
 * intimacy, gifts and errors back to the screen. Typed text is sent only after the intimacy check
 * answers through onIntimacyEnough, and the draft is saved when the screen finishes.
 */
package com.gj.rong.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyInfo;
import com.gj.basemodule.image.ImageLoader;
import com.gj.rong.R;
import com.gj.rong.bean.RongModel;
import com.gj.rong.contract.ConversationContract;
import com.gj.rong.itembinder.ChatMessageAdapter;
import com.gj.rong.model.Emoticon;
import com.gj.rong.model.GiftSendResult;
import com.gj.rong.model.MsgExtraInfo;
import com.gj.rong.presenter.RongConversationPresenter;
import com.lormedex.calridex.live.model.LiveGift;
import com.zenlemex.chatpay.common.ui.ChatPayHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import tv.zenlemex.core.util.ToastUtil;

/** The one-to-one chat screen. */
public class RongConversationActivity extends BaseMFragmentActivity implements ConversationContract.View {
    public static final String EXTRA_RONG_MODEL = "extra_rong_model";
    public static final String EXTRA_SHOW_GIFT = "extra_show_gift";
    /**
     * Read in initData with a default of 2 when absent. The fragment start never sets it, so that
     * path always gets 2.
     */
    public static final String EXTRA_SYSTEM_ID = "extra_system_id";
    /**
     * Matched in onActivityResult to tell the image pick apart from other results.
     */
    private static final int REQUEST_PICTURE = 1;

    private ConversationContract.Presenter presenter;
    private RongModel rongModel;
    private ChatMessageAdapter adapter;
    private RecyclerView messageList;
    private SwipeRefreshLayout refreshLayout;
    private EditText input;
    private TextView balanceText;
    private TextView intimacyText;
    private TextView titleText;
    private LinearLayout suggestions;
    private View giftButton;

    /**
     * Uses a ready RongModel and sets neither EXTRA_SHOW_GIFT nor EXTRA_SYSTEM_ID. The screen
     * therefore opens without the gift panel and with system id 2.
     */
    public static void start(Fragment fragment, RongModel rongModel, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), RongConversationActivity.class);
        intent.putExtra(EXTRA_RONG_MODEL, rongModel);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity overload but with system id fixed at 2.
     */
    public static void start(Context context, String id, String nickname, String avatar, boolean showGift) {
        context.startActivity(intent(context, id, nickname, avatar, showGift, 2));
    }

    public static void start(Activity activity, String id, String nickname, String avatar, boolean showGift,
                             boolean unused, int systemId, String from) {
        activity.startActivity(intent(activity, id, nickname, avatar, showGift, systemId));
    }

    /**
     * Builds a private conversation keyed by the user id and a profile with only uid, nickname and
     * avatar set. Sex is left unset and is parceled as such.
     */
    private static Intent intent(Context context, String id, String nickname, String avatar, boolean showGift, int systemId) {
        IMUserInfo info = new IMUserInfo();
        info.uid = id;
        info.nickname = nickname;
        info.headPic = avatar;
        RongModel model = new RongModel(Conversation.obtain(Conversation.ConversationType.PRIVATE, id), info);
        return new Intent(context, RongConversationActivity.class).putExtra(EXTRA_RONG_MODEL, model)
                .putExtra(EXTRA_SHOW_GIFT, showGift).putExtra(EXTRA_SYSTEM_ID, systemId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rong_conversation;
    }

    @Override
    protected void initViews() {
        // Precondition: the intent carries this extra, as every start method here sets it. The
        // title, the adapter and initData all read rongModel.
        rongModel = getIntent().getParcelableExtra(EXTRA_RONG_MODEL);
        titleText = findViewById(R.id.tv_chat_title);
        messageList = findViewById(R.id.rv_chat_messages);
        refreshLayout = findViewById(R.id.srl_chat_messages);
        input = findViewById(R.id.et_chat_input);
        balanceText = findViewById(R.id.tv_chat_balance);
        intimacyText = findViewById(R.id.tv_chat_intimacy);
        suggestions = findViewById(R.id.ll_chat_suggestions);
        giftButton = findViewById(R.id.tv_chat_gift);
        // Falls back to the target id when no profile came with the model. setChatExtraInfo may
        // later replace this with the server's nickname.
        titleText.setText(rongModel.imUserInfo == null ? rongModel.conversation.getTargetId() : rongModel.imUserInfo.nickname);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        // The lambdas read the presenter field when they fire, not now. This method does not set
        // it; it is filled through setPresenter.
        adapter = new ChatMessageAdapter(rongModel.imUserInfo,
                message -> presenter.resendMessage(message), this::showMessageMenu);
        messageList.setAdapter(adapter);
        // Pull-to-refresh passes false for replace, unlike the first load in initData, which
        // passes true.
        refreshLayout.setOnRefreshListener(() -> presenter.loadHistoryMessages(false));
        // Sending starts with the intimacy check. The input is read, sent and cleared only in
        // onIntimacyEnough.
        findViewById(R.id.tv_chat_send).setOnClickListener(v -> presenter.checkIntimacyLimit());
        findViewById(R.id.tv_chat_picture).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE));
        // A null keyword with isLoadMore false asks for the first page; results arrive in
        // showEmoticons.
        findViewById(R.id.tv_chat_emoticon).setOnClickListener(v -> presenter.searchEmoticons(null, false));
        giftButton.setOnClickListener(v -> showGiftPanel());
    }

    @Override
    protected void initData() {
        // The instance is not kept here. The presenter field used on the next lines is filled
        // through setPresenter.
        new RongConversationPresenter(this);
        presenter.setSystemId(getIntent().getIntExtra(EXTRA_SYSTEM_ID, 2));
        // The conversation is set before any load so that history and chat info refer to it. The
        // first history load uses true to replace the list.
        presenter.setConversation(rongModel.conversation);
        presenter.loadHistoryMessages(true);
        presenter.loadChatInfo();
        presenter.loadGifts();
        presenter.loadBalance();
        presenter.loadSuggestionList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when the screen is leaving for good. A pause such as opening the picture picker
        // does not save a draft.
        if (isFinishing()) {
            presenter.saveDraft(input.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results that carry no uri.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            presenter.sendPicture(copyToFile(data.getData()));
        }
    }

    /** The picked picture as a file of its own, which the compressor reads. */
    private String copyToFile(Uri uri) {
        // The name is made unique per millisecond in the app's cache directory.
        File file = new File(getCacheDir(), "chat_pick_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds the given entries to a popup anchored on the bubble. The entry titled with the im_copy
     * string copies text, and every other entry deletes the message.
     */
    private void showMessageMenu(View anchor, List<String> menus, boolean copyShown, Message message, String text) {
        PopupMenu menu = new PopupMenu(this, anchor);
        for (String item : menus) menu.getMenu().add(item);
        menu.setOnMenuItemClickListener(item -> {
            // Entries are matched by title, so the copy entry must carry exactly the im_copy text.
            // Anything else falls to delete.
            if (item.getTitle().equals(getString(R.string.im_copy))) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Only the text goes on the clipboard, under a null label.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            } else {
                presenter.deleteMessage(message);
            }
            return true;
        });
        menu.show();
    }

    @Override
    public void setPresenter(ConversationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public RongModel getRongModel() {
        return rongModel;
    }

    @Override
    public void updateBalance(String balance) {
        balanceText.setText(getString(R.string.chat_balance, balance));
    }

    @Override
    public void updateIntimacy(IntimacyInfo info, boolean positive, boolean animate) {
        intimacyText.setText(getString(R.string.chat_intimacy, info.intimacy));
    }

    @Override
    public void setMessages(List<Message> messages) {
        adapter.setMessages(messages);
    }

    @Override
    public void onMessageReceived() {
        scrollToBottom();
    }

    @Override
    public void onIntimacyChanged(int intimacy) {
    }

    @Override
    public void showErrorMessage(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onApiError10013() {
        ToastUtil.showToast(R.string.chat_send_refused);
    }

    @Override
    public void onApiError60000() {
        ToastUtil.showToast(R.string.chat_send_refused);
    }

    @Override
    public void showRechargeDialog(String url, boolean show) {
        showRechargePopup();
    }

    @Override
    public void showRechargeImage(String url) {
        ImageView image = new ImageView(this);
        ImageLoader.getInstance().loadImage(this, image, url);
        new AlertDialog.Builder(this).setView(image).show();
    }

    @Override
    public void setPrivateChat(boolean privateChat) {
        giftButton.setVisibility(privateChat ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUnreadCleared(Boolean cleared) {
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToBottom() {
        // Guards the empty list, where the last position would be -1.
        if (adapter.getItemCount() > 0) messageList.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void showGiftResult(GiftSendResult result) {
        ToastUtil.showToast(getString(R.string.send_out) + result.gift.name);
    }

    @Override
    public void showRechargePopup() {
        new ChatPayHelper().showRechargeDialog(this, 2);
    }

    @Override
    public void showGiftPanel() {
        // Does nothing until the presenter holds gift data, so a tap before the gifts load is
        // ignored. onGiftsLoaded calls this again once they arrive, if the intent asked for the
        // panel.
        if (presenter.getLiveRoomGifts() == null || presenter.getLiveRoomGifts().gifts == null) return;
        List<LiveGift> gifts = presenter.getLiveRoomGifts().gifts;
        String[] names = new String[gifts.size()];
        // Each row reads the name, a space, then the price, e.g. "Rose 10".
        for (int i = 0; i < names.length; i++) names[i] = gifts.get(i).name + " " + gifts.get(i).price;
        // The picked row index maps straight back into the same gift list, and a count of "1" is
        // sent.
        new AlertDialog.Builder(this).setItems(names, (d, which) -> presenter.giveGift(gifts.get(which), "1")).show();
    }

    @Override
    public void showRestraintTip() {
        ToastUtil.showToast(R.string.chat_restraint_tip);
    }

    @Override
    public void setChatExtraInfo(MsgExtraInfo info) {
        // Keeps the current title when the server gives no nickname.
        if (info.toUserInfo != null && !TextUtils.isEmpty(info.toUserInfo.nickname)) titleText.setText(info.toUserInfo.nickname);
    }

    @Override
    public void updateIntimacyInfo(MsgExtraInfo info, boolean positive) {
        intimacyText.setText(getString(R.string.chat_intimacy, info.intimacy));
    }

    @Override
    public void onGiftsLoaded() {
        // Opens the panel each time gifts load, but only if the intent set EXTRA_SHOW_GIFT.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_GIFT, false)) showGiftPanel();
    }

    @Override
    public void showEmoticons(List<Emoticon> emoticons, String keyword) {
        // Rows show each emoticon's url text, and the tapped index selects the emoticon to send.
        String[] urls = new String[emoticons.size()];
        for (int i = 0; i < urls.length; i++) urls[i] = emoticons.get(i).url;
        new AlertDialog.Builder(this).setItems(urls, (d, which) -> presenter.sendEmoticon(emoticons.get(which))).show();
    }

    @Override
    public void showSuggestionList(List list) {
        // Removes earlier rows first. Each item shows its String.valueOf text, and a tap puts that
        // text into the input, replacing what was typed.
        suggestions.removeAllViews();
        for (Object item : list) {
            TextView text = new TextView(this);
            text.setText(String.valueOf(item));
            text.setOnClickListener(v -> input.setText(text.getText()));
            suggestions.addView(text);
        }
    }

    @Override
    public void onIntimacyEnough() {
        // Trimmed, so blank input sends nothing and leaves the field untouched.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        // Sent with canSendOutside set to true.
        presenter.sendTextMessage(text, true);
        // Cleared only after the text has been handed to the presenter.
        input.setText("");
    }

    @Override
    public void showIntimacyLimit(int limit) {
        ToastUtil.showToast(getString(R.string.chat_intimacy_limit, limit));
    }
}

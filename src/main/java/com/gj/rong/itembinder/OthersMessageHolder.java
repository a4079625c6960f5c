/*
 * Renders one chat message inside a RecyclerView row; the subclass for sent messages reuses all of
 * it. bindMessage stores the message in a field, resets the optional views, picks a bubble
 * background, and then hands off by content type to a text, image or custom-message renderer. The
 * constructor installs click and long-click handlers that read the message field when the event
 * fires, so they always act on the message bound last. Taps become ClickMessage objects sent
 * through MessageDispatcher. Long presses build a copy/delete menu and pass it to a
 * LongClickListener. setMessages must supply the adapter's list before binding, so the time header
 * can compare each message with the one above it.
 */
package com.gj.rong.itembinder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.logger.core.Toaster;
import com.lormedex.calridex.debug.log.DebugLog;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.ImageUtils;
import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.events.RefreshEvent;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.message.MessageTypeChecker;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.room.span.AtTagParser;
import com.gj.rong.room.span.JumpClickListener;
import com.gj.rong.utils.MessageDispatcher;
import com.gj.rong.utils.SpanUtils;
import com.gj.rong.utils.TextViewTarget;
import com.gj.rong.utils.TimeUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtil;

public class OthersMessageHolder extends RecyclerView.ViewHolder {

    /**
     * 3 × 60 × 1000 = 180000 ms. updateTime passes this gap to TimeUtils.isOverInterval to decide
     * whether this message needs its own time header.
     */
    private static final int MESSAGE_TIME_GAP = 3 * 60 * 1000;
    private ImageView avatarView;
    private TextView messageText;
    private ImageView imageView;
    private TextView timeText;
    private TextView subMessageText;
    private ViewGroup contentGroup;
    private TextView coinText;
    private ImageView giftView;
    private Context context;

    /**
     * Null until the first bindMessage. Every click handler and showText dereference it, and it is
     * protected so the sent-message subclass can hand it to its error listener.
     */
    protected Message message;
    /**
     * Holds the list reference set by setMessages, indexed by adapter position. If it was never
     * set, updateTime falls into its catch and hides the time.
     */
    private List<Message> messages;

    /**
     * Receives the view to anchor the menu on, the menu labels, whether copy is offered, the
     * message, and the trimmed displayed text.
     */
    public interface LongClickListener {
        void onLongClick(View anchorView, List<String> menus, boolean isCopyMenuShow, Message message, String plainText);
    }


    public OthersMessageHolder(View itemView, LongClickListener onLongClickListener) {
        super(itemView);
        context = itemView.getContext();
        avatarView = itemView.findViewById(R.id.iv_avatar);
        messageText = itemView.findViewById(R.id.tv_message);
        subMessageText = itemView.findViewById(R.id.tvSubMessage);
        imageView = itemView.findViewById(R.id.iv_image);
        giftView = itemView.findViewById(R.id.iv_gift);
        timeText = itemView.findViewById(R.id.tv_time);
        coinText = itemView.findViewById(R.id.tvCoin);
        contentGroup = itemView.findViewById(R.id.group_content);
        // The image view is shared by plain image messages and gift images, so onImageClick
        // inspects the content type to find the URL.
        imageView.setOnClickListener(v -> onImageClick(v));
        View.OnLongClickListener longClickListener = v -> {
            return onMessageLongClick(onLongClickListener, v);
        };
        // The text, the image and the bubble container share one long-click listener, so the same
        // menu appears wherever the row is pressed.
        messageText.setOnLongClickListener(longClickListener);
        imageView.setOnLongClickListener(longClickListener);
        //添加这行点击非气泡位置，也弹出菜单
        contentGroup.setOnLongClickListener(longClickListener);
    }

    /**
     * The URL starts as an empty string, so content that is neither ImageMessage nor
     * CustomerMessage still dispatches an "image" click with "". Any GIF source returns early, so
     * animated images never open the viewer.
     */
    private void onImageClick(View v) {
            String url = "";
            MessageContent content= message.getContent();
            if (content instanceof ImageMessage){
                String extra = ((ImageMessage) content).getExtra();
                // The GIF checks run in order: the extra string, then the remote URI, then the
                // media URL. Any match stops the tap.
                if ( !TextUtils.isEmpty(extra) && extra.contains(".gif")){
                    return;
                }else if ( ((ImageMessage)content).getRemoteUri() != null && ((ImageMessage)content).getRemoteUri().toString().contains(".gif")){
                    return;
                }else if (((ImageMessage)content).getMediaUrl() != null && ((ImageMessage)content).getMediaUrl().toString().contains(".gif")){
                    return;
                }else {
                    // The local file is preferred over the remote copy. If both are null, the
                    // dispatched URL is null.
                    Uri imageUri = ((ImageMessage) content).getLocalUri();
                    if (imageUri == null) {
                        imageUri = ((ImageMessage) content).getRemoteUri();
                    }
                    url = imageUri == null ? null : imageUri.toString();
                }
            }else if (content instanceof CustomerMessage) {
                CustomExtra customExtra = ((CustomerMessage) content).getExtra();
                // Inline image data is converted to a URL by ImageUtils first. Only when it is
                // empty is the imageUri field checked for ".gif" or used directly.
                if (!TextUtils.isEmpty(customExtra.msgInfo.imageData)) {
                    //小图片
                    url = ImageUtils.getImageDataUrl(customExtra.msgInfo.imageData);
                } else if (customExtra.msgInfo.imageUri.contains(".gif")) {
                    //动态图
                    return;
                } else {
                    url = customExtra.msgInfo.imageUri;
                }
            }
            ClickMessage clickMessage = new ClickMessage("image");
            clickMessage.imageUrl = url;
            MessageDispatcher.getInstance().dispatch(clickMessage);
    }

    private boolean onMessageLongClick(LongClickListener onLongClickListener, View v) {
        return showLongClickMenu(onLongClickListener);
    }

    /**
     * 显示长按菜单
     */
    private boolean showLongClickMenu(LongClickListener longClickListener) {
        // Returning false leaves the long press unconsumed when nothing has been bound yet.
        if (message == null) {
            return false;
        }
        // Text versus image is decided from the image view's visibility, which the bind step set.
        // So the menu matches what is on screen, not the raw content type.
        boolean isImageMessage = this.imageView.getVisibility() == View.VISIBLE;
        boolean isTextViewShow = !isImageMessage;
        List<String> menuList = new ArrayList<>();
        if (isTextViewShow) {
            menuList.add(ToastUtil.getString(R.string.im_copy));
        }
        if (canDelete(message)) {
            menuList.add(ToastUtil.getString(R.string.im_delete));
        }
        if (longClickListener != null) {
            longClickListener.onLongClick(contentGroup, menuList, isTextViewShow, message, messageText.getText().toString().trim());
        }
        // The press is consumed even when no listener was supplied.
        return true;
    }

    /**
     * Only private conversations allow deletion. Custom messages of type -1 or -2 (which
     * onJumpClick dispatches as "audio" and "video") and the "CardMsg" category are kept. A custom
     * message with no extra or no msgInfo can be deleted. Text messages can be deleted only when
     * their extra is empty. Every other content type can be deleted.
     */
    private boolean canDelete(Message message) {
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return false;
        }
        if (message.getContent() instanceof CustomerMessage) {
            CustomExtra extra = ((CustomerMessage) message.getContent()).getExtra();
            if(extra == null || extra.msgInfo == null){
                return true;
            }
            return (extra.msgInfo.messageType != -2 && extra.msgInfo.messageType != -1 && !TextUtils.equals("CardMsg", extra.msgCat));
        } else if (message.getContent() instanceof TextMessage) {
            return TextUtils.isEmpty(((TextMessage) message.getContent()).getExtra());
        }
        return true;
    }

    /**
     * 设置消息集合
     */
    public void setMessages(List<Message> messages) {
        // The reference is stored as given, so updateTime sees later changes the adapter makes to
        // the same list.
        this.messages = messages;
    }

    /**
     * 消息绑定
     */
    public void bindMessage(Message message, IMUserInfo partner, boolean showJumpLink) {
        // The field is set first because showText and the click handlers read this.message, not
        // the parameter.
        this.message = message;
        // The showJumpLink flag only toggles link clickability on the text view; the jump click
        // listener below is installed either way.
        this.messageText.setLinksClickable(showJumpLink);
        MessageContent content = message.getContent();
        loadAvatar(partner);
        updateTime(message);
        // Holders are recycled, so every optional view is hidden again before the chosen renderer
        // re-shows the ones it needs.
        subMessageText.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        setCoinVisible(false);

        // The listener is reinstalled on each bind because showJumpText may later replace it or
        // set it to null for this message.
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJumpClick(v);
            }
        });

        // This is the default bubble. A type-11 gift with a bubbleBg later overrides it.
        contentGroup.setBackgroundDrawable(getBubbleBackground(content instanceof ImageMessage));

        if (content instanceof TextMessage) {
            showTextMessage((TextMessage) content, message.getMessageId());
        } else if (content instanceof ImageMessage) {
            showImageMessage((ImageMessage) content);
        } else if (content instanceof CustomerMessage) {
            showCustomMessage(((CustomerMessage) content).getContent(), ((CustomerMessage) content).getExtra(), message.getMessageDirection());
        } else if (content instanceof CustomAutoGreetMessage) {
            // addTime is in seconds. For example, addTime 60 becomes a sent time of 60000 ms. This
            // writes into the Message object itself, and updateTime runs again so the header uses
            // the new time.
            long addTime = ((CustomAutoGreetMessage) content).getExtra().msgInfo.addTime;
            if (addTime > 0) {//以自定义发送的时间为准
                message.setSentTime(addTime * 1000);
                updateTime(message);
            }
            // Auto-greet content is always rendered with SEND direction, so the received-coin
            // badge never appears for it.
            showCustomMessage(((CustomAutoGreetMessage) content).getContent(), ((CustomAutoGreetMessage) content).getExtra(), Message.MessageDirection.SEND);
        }
        // Set after rendering; it captures this bind's partner.
        avatarView.setOnClickListener(v -> {
            onAvatarClick(partner, v);
        });
    }

    /**
     * 小黄条和文字点击按钮效果
     */
    private void onJumpClick(View view) {
        // The content is always cast to CustomerMessage. For text or image messages the cast
        // throws, the catch below logs it, and the tap does nothing.
        try {
            MessageContent messageContent = message.getContent();
            String jumpKey = ((CustomerMessage) messageContent).getExtra().jumpKey;
            ClickMessage clickMessage = null;
            // Named jump keys are checked first. Message types -1 and -2 are checked next, and
            // "user", "mfChat" and later keys only after those. A key that matches nothing leaves
            // clickMessage null, and nothing is dispatched.
            if ("familyAnn".equals(jumpKey)) {
                clickMessage = new ClickMessage("familyAnn", null, ((CustomerMessage) messageContent).getExtra().fid, false);
            } else if ("family".equals(jumpKey)) {
                //跳转到家族页面
                clickMessage = new ClickMessage("family", null, ((CustomerMessage) messageContent).getExtra().fid, false);
            } else if ("createFamily".equals(jumpKey)) {
                //创建家族
                clickMessage = new ClickMessage("createFamily", null, null, false);
            } else if ("familyPlaza".equals(jumpKey)) {
                //跳转到家族广场
                clickMessage = new ClickMessage("familyPlaza", null, null, false);
            } else if ("familyRoom".equals(jumpKey)) {
                //打开家族直播间
                clickMessage = new ClickMessage("familyRoom", null, ((CustomerMessage) messageContent).getExtra().fid, false);
            } else if ("familyApply".equals(jumpKey)) {
                //跳转到申请入驻页面
                clickMessage = new ClickMessage("familyApply", null, null, false);
            } else if ("url".equals(jumpKey)) {
                //跳转到url对应地址
                clickMessage = new ClickMessage("url", ((CustomerMessage) messageContent).getExtra().url, null, false);
                // With notifyCheckout set, a RefreshEvent is posted on EventBus as well. This
                // happens before the fast-click check, so the event is posted even when the
                // dispatch is skipped.
                if (((CustomerMessage) messageContent).getExtra().notifyCheckout) {
                    EventBus.getDefault().post(new RefreshEvent());
                }
            } else if ("uploadUserHeaderPic".equals(jumpKey)) {
                //直接跳转，上传用户头像
                clickMessage = new ClickMessage("uploadUserHeaderPic", null, null, false);
            } else if ("truePersonAuth".equals(jumpKey)) {
                //直接跳转，前往真人认证
                clickMessage = new ClickMessage("truePersonAuth", null, null, false);
            } else if ("videoDating".equals(jumpKey)) {
                //直接跳转，前往视频交友
                clickMessage = new ClickMessage("videoDating", null, null, false);
            } else if ("uploadRecord".equals(jumpKey)) {
                clickMessage = new ClickMessage("uploadRecord", null, null, false);
            } else if (((CustomerMessage) messageContent).getExtra().msgInfo != null && (((CustomerMessage) messageContent).getExtra().msgInfo.messageType == -1)) {
                //语音消息
                clickMessage = new ClickMessage("audio");
            } else if (((CustomerMessage) messageContent).getExtra().msgInfo != null && (((CustomerMessage) messageContent).getExtra().msgInfo.messageType == -2)) {
                //视频消息
                clickMessage = new ClickMessage("video");
            } else if ("user".equals(jumpKey)) {
                //跳转到用户详情
                clickMessage = new ClickMessage("user", null, ((CustomerMessage) messageContent).getExtra().jumpUid, false);
            } else if ("mfChat".equals(jumpKey)){
                //跳转到聊天界面
                CustomExtra extra = ((CustomerMessage) messageContent).getExtra();
                // The chat jumps use the four-argument constructor, passing the target uid,
                // nickname and avatar instead of a fid.
                clickMessage = new ClickMessage("mfChat", extra.jumpUid, extra.nickname, extra.headPic);
            }else if ("mfChatGift".equals(jumpKey)){
                //跳转到聊天界面
                CustomExtra extra = ((CustomerMessage) messageContent).getExtra();
                clickMessage = new ClickMessage("mfChatGift", extra.jumpUid, extra.nickname, extra.headPic);
            }else if ("mfOfflineRemind".equals(jumpKey)){
                clickMessage = new ClickMessage("mfOfflineRemind");
            }else if ("videoDatingList".equals(jumpKey)){
                clickMessage = new ClickMessage("videoDatingList");
            }
            // The dispatch is also skipped when ToastUtil.isFastClick returns true for this tap.
            if(clickMessage != null && !ToastUtil.isFastClick(new long[0])){
                MessageDispatcher.getInstance().dispatch(clickMessage);
            }
            DebugLog.print("mmmm", "jumpKey is" + jumpKey);
        } catch (Exception e) {
            DebugLog.print("mmmm", "点击失败:" + e);
        }
    }

    /**
     * 头像点击，单聊时跳转到用户信息页面
     */
    private void onAvatarClick(IMUserInfo partner, View v) {
        // Profile navigation is limited to private chats.
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE){ //单聊才可跳转
            return;
        }
        // A sent-row holder opens the current user's own profile using the stored config id; a
        // received row opens the partner's uid.
        if (this instanceof MeMessageHolder) {
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", UserInfoConfig.getInstance().id)
                    .navigation();
        } else {
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", partner.uid)
                    .navigation();
        }
    }

    /**
     * 获取消息气泡背景
     */
    protected Drawable getBubbleBackground(boolean imageMessage) {
        if (imageMessage) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        // The sent-message subclass overrides this to use its own bubble drawable.
        return ToastUtil.getResources().getDrawable(R.drawable.bg_talk_others);
    }

    /**
     * 更新时间
     */
    private void updateTime(Message message) {
        try {
            // Position 0 has no predecessor, so it always shows a time. Any failure hides the
            // header. Examples: the message list was never set, or getAdapterPosition returns -1
            // for a detached holder, which leads to get(-2) throwing.
            Message lastMessage = getAdapterPosition() == 0 ? null : this.messages.get(getAdapterPosition() - 1);
            if (lastMessage != null) {
                // The header appears only when this message and the previous one are far enough
                // apart by MESSAGE_TIME_GAP. Two messages a minute apart share one header.
                boolean shouldShowTime = TimeUtils.isOverInterval(message.getSentTime(), lastMessage.getSentTime(), MESSAGE_TIME_GAP);
                if (shouldShowTime) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(TimeUtils.formatTime(message.getSentTime(), ToastUtil.getContext()));
                } else {
                    timeText.setVisibility(View.GONE);
                }
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(TimeUtils.formatTime(message.getSentTime(), ToastUtil.getContext()));
            }
        } catch (Exception e) {
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * 加载用户头像
     */
    private void loadAvatar(IMUserInfo partner) {
        String imageUrl = null;
        try {
            // A sent row takes its avatar from the stored user config; a received row takes it
            // from the partner. A failure here, for example a null partner, leaves the URL null.
            if (this instanceof MeMessageHolder) {
                imageUrl = UserInfoConfig.getInstance().headPic;
            } else {
                imageUrl = partner.headPic;
            }
        } catch (Exception e) {
        }
        if (imageUrl != null) {
            avatarView.setVisibility(View.VISIBLE);
            ImageManager.getInstance().newRequest().placeholder(R.drawable.user_default_round).error(R.drawable.user_default_round).load(imageUrl).into(context, avatarView);
        } else {
            // With no URL the default round avatar is shown, and the view's visibility is left as
            // it was.
            avatarView.setImageResource(R.drawable.user_default_round);
        }
    }

    /**
     * 展示礼物图片
     */
    private void showGiftImage(GiftMsgInfo msgInfo, ImageView imageView) {
        // Inline imageData wins over imageUri. The messageText is hidden in both cases, so a gift
        // shows only its picture.
        if (msgInfo != null) {
            Logger.log("Base64ImageHandler", "当前 UI 显示的图片，imageData : " + msgInfo.imageData);
            Logger.log("Base64ImageHandler", "当前 UI 显示的图片，imageUri : " + msgInfo.imageUri);
            this.imageView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            // The imageView parameter is what inline data loads into, while the URI branch always
            // loads into the field. showCustomMessage passes the field in both places it calls
            // this.
            if(!TextUtils.isEmpty(msgInfo.imageData)){
                ImageUtils.loadImageData(context, msgInfo.imageData, imageView);
            }else{
                ImageLoader.getInstance().loadImage(context, this.imageView, msgInfo.imageUri, R.drawable.icon_loading, R.drawable.icon_loading);
            }
        } else {
            this.imageView.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }
    }

    /**
     * 展示图片
     */
    private void showImageMessage(ImageMessage imageMessage) {
        Uri localUrl = imageMessage.getLocalUri();
        Uri remteUrl = imageMessage.getRemoteUri();
        // The local URI is preferred, so a just-sent image shows from the device before its upload
        // completes.
        if (localUrl != null) {
            imageView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            ImageManager.getInstance().newRequest().load(localUrl.toString()).placeholder(R.drawable.icon_loading).into(context, imageView);
        } else if (remteUrl != null) {
            imageView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            ImageManager.getInstance().newRequest().load(remteUrl.toString()).placeholder(R.drawable.icon_loading).into(context, imageView);
        } else {
            // With neither URI, both views are hidden and the bubble is left empty.
            Logger.log("showImageMessage", "缺少图片地址，不会显示", true);
            imageView.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        }
    }

    /**
     * 展示文字信息
     */
    private void showTextMessage(TextMessage message, int messageId) {
        messageText.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        showText(message.getContent());
    }

    /**
     * 展示自定义消息
     */
    private void showCustomMessage(String content, CustomExtra extra, Message.MessageDirection direction) {
        // The branch follows msgInfo.messageType. Type 22 shows linked text. Type 6 shows text or
        // a picture. Type 5 shows a gift plus a coin badge. Any other type becomes a special-gift
        // icon, an animated gift, or plain text. Any exception shows a Toaster message and falls
        // back to the raw content.
        messageText.setVisibility(View.VISIBLE);
        DebugLog.print("mmmm", "系统消息：" + content + " , extra: " + extra);
        if (extra != null) {
            try {
                if (extra.msgInfo != null) {
                    if (extra.msgInfo.messageType == 22) {
                        //带链接文案
                        messageText.setTextColor(ToastUtil.getColor(R.color.rong_text_color_333333));
                        showJumpText(content, extra.msgInfo.jumps);
                    } else if (extra.msgInfo.messageType == 6) {
                        // hasNoMedia decides between the text caption and the gift picture.
                        if (extra.msgInfo.hasNoMedia()) {
                            showText(extra.msgInfo.content);
                        } else {
                            showGiftImage(extra.msgInfo, imageView);
                        }
                    } else if (extra.msgInfo.messageType == 5) {
                        //礼物消息
                        if (extra.msgInfo.hasNoMedia()) {
                            showText(extra.msgInfo.content);
                        } else {
                            showGiftImage(extra.msgInfo, imageView);
                        }
                        // The coin badge appears only on received type-5 gifts, and only when
                        // AppConfig's isKsChannel flag is false.
                        if (direction == Message.MessageDirection.RECEIVE && !AppConfig.getInstance().isKsChannel) {
                            //对方赠送钱币
                            setCoinVisible(true);
                            if (coinText != null) {
                                // A zero or negative amount hides the badge again. Otherwise the
                                // text is "+" followed by the amount and the gold_bean string.
                                if (Float.valueOf(extra.msgInfo.mfBean) <= 0F){
                                    setCoinVisible(false);
                                }else{
                                    coinText.setText("+" + extra.msgInfo.mfBean + (context.getResources().getString(R.string.gold_bean)));
                                    // mfCoinStatus -1 selects the expired-coin icon; any other
                                    // status selects the normal icon.
                                    if (extra.msgInfo.mfCoinStatus == -1) {
                                        //过期
                                        coinText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_talk_beans_guoqi, 0, 0, 0);
                                    }else{
                                        coinText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_talk_beans_nor, 0, 0, 0);
                                    }
                                }
                            }
                        }
                    } else {
                        //默认不能显示赠送钱币
                        setCoinVisible(false);
                        // The special-gift icon is sized to 25dp. The type-11 branch resizes the
                        // same view to 39dp, so each branch sets its own size because the view is
                        // recycled.
                        if (MessageTypeChecker.isSpecialGiftType(extra)) {
                            //展示礼物图标
                            giftView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                            params.width = ToastUtil.dpToPx(25);
                            params.height = ToastUtil.dpToPx(25);
                            giftView.setLayoutParams(params);

                            if (extra.msgInfo.mfCoinStatus == -1) {
                                //过期
                                giftView.setTag("" + R.drawable.icon_talk_gift_guoqi);
                                giftView.setImageResource(R.drawable.icon_talk_gift_guoqi);
                            } else {
                                giftView.setTag("" + R.drawable.btn_talk_gift_nor);
                                giftView.setImageResource(R.drawable.btn_talk_gift_nor);
                            }
                            showText(extra.msgInfo.content);
                        } else {
                            // Clearing the tag lets the async gift image below apply. The same
                            // null tag also lets any earlier pending load through, but that load's
                            // message check still blocks it.
                            giftView.setTag(null);
                            if (extra.msgInfo.messageType == 11 && extra.gift != null) {
                                if (!TextUtils.isEmpty(extra.gift.bubbleBg)) {
                                    // The gift bubble replaces the default one only when bubbleBg
                                    // is non-empty. The drawable depends on direction: RECEIVE
                                    // picks the others-gift bubble, anything else the own-gift
                                    // bubble.
                                    contentGroup.setBackgroundDrawable(ToastUtil.getResources().getDrawable(direction == Message.MessageDirection.RECEIVE ? R.drawable.bg_talk_others_gift : R.drawable.bg_talk_me_gift));
                                }

                                //处理礼物图标，并重置 Params
                                giftView.setImageDrawable(null);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                                params.width = ToastUtil.dpToPx(39);
                                params.height = ToastUtil.dpToPx(39);
                                giftView.setLayoutParams(params);
                                giftView.setVisibility(View.VISIBLE);
                                // The load callback compares this captured message with the field.
                                // A holder rebound to another message before the image arrives
                                // discards the result.
                                final Message boundMessage = message;
                                ImageLoader.getInstance().loadDrawable(giftView.getContext(), extra.gift.imageUrl, new ImageLoadCallback() {
                                    @Override
                                    public void onLoadSuccess(Drawable drawable) {
                                        if (giftView.getTag() == null && message == boundMessage) {
                                            giftView.setImageDrawable(drawable);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    }

                                    @Override
                                    public void onLoadStarted(Drawable drawable) {
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable drawable) {
                                    }
                                });

                                showGiftText(extra.gift);
                            } else {
                                giftView.getVisibility();
                                // An empty content string falls back to msgInfo's own text.
                                showText(TextUtils.isEmpty(content) ? extra.msgInfo.content : content);

                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(content)) {
                    // Without msgInfo, link text is used only when a jumps list is present.
                    if(extra.jumps != null){
                        showJumpText(content, extra.jumps);
                    }else{
                        showText(content);
                    }
                }
            } catch (Exception e) {
                Toaster.show(e, e.getMessage() == null ? "null" : e.getMessage());
                showText(content);
            }
        } else {
            showText(content);
        }
    }

    /**
     * 设置钱币是否展示
     * @param isVisible
     */
    private void setCoinVisible(boolean isVisible) {
        // findViewById returns null when the layout has no tvCoin, so every badge change goes
        // through this null check.
        if(coinText != null){
            if(isVisible){
                coinText.setVisibility(View.VISIBLE);
            }else{
                coinText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展示礼物文案，并设置字符间隔颜色
     */
    private void showGiftText(GiftInfo giftInfo) {
        // For giftType 2, the main text becomes the lucky-box line and the coloured "prefix + name
        // xN" goes in the sub-line. For example, name "Rose" with num 3 gives "Rose x3". The first
        // span covers [0, one.length), and the gift colour covers the next 7 characters.
        if (giftInfo.giftType == 2){
            messageText.setText(ToastUtil.getString(R.string.send_msg_lucky_box));
            String one = ToastUtil.getString(R.string.send_lucky_box_gift2);
            String two = giftInfo.name + " x" + giftInfo.num;
            SpannableString spannableString = new SpannableString(one + two);
            spannableString.setSpan(new ForegroundColorSpan(ToastUtil.getColor(R.color.rong_text_color_333333)), 0, one.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ToastUtil.getColor(R.color.rong_list_gift)), one.length(), one.length() + two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            subMessageText.setText(spannableString);
            subMessageText.setVisibility(View.VISIBLE);
        }else {
            // Every other gift type puts the two-colour "prefix + name xN" string straight into
            // the main text, and the sub-line stays hidden.
            String one = ToastUtil.getString(R.string.send_out);
            String two = giftInfo.name + " x" + giftInfo.num;
            SpannableString spannableString = new SpannableString(one + two);
            spannableString.setSpan(new ForegroundColorSpan(ToastUtil.getColor(R.color.rong_text_color_333333)), 0, one.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ToastUtil.getColor(R.color.rong_list_gift)), one.length(), one.length() + two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageText.setText(spannableString);
        }
    }

    /**
     * 展示文字链效果
     */
    private void showJumpText(String content, List<MessageJumpInfo> jumps) {
        // With exactly one jump, the whole text is a single tap target. With several jumps, or
        // none, the text listener is removed and AtTagParser builds separate clickable spans
        // instead.
        if (jumps.size() == 1) {
            showText(content);
            messageText.setOnClickListener(v -> onJumpItemClick(jumps, v));
        } else {
            //多个可以有跳转
            messageText.setOnClickListener(null);
            CharSequence charSequence = AtTagParser.JumpLinkSpanner.buildJumpText(content, jumps, messageText, 0, new JumpClickListener() {
                @Override
                public void onClick(@NotNull MessageJumpInfo messageJumpInfo) {
                    ClickMessage clickMessage = null;
                    // Each span forwards its own jump's key and ids. familyInvite passes url and
                    // uid to the constructor and sets fid afterwards. Unknown keys dispatch
                    // nothing.
                    if (messageJumpInfo.jumpKey.equals("family")) {
                        clickMessage = new ClickMessage("family", null, messageJumpInfo.fid, false);
                    } else if (messageJumpInfo.jumpKey.equals("familyRoom")) {
                        clickMessage = new ClickMessage("familyRoom", null, messageJumpInfo.fid, false);
                    } else if ("truePersonAuth".equals(messageJumpInfo.jumpKey)) {
                        clickMessage = new ClickMessage("truePersonAuth", null, null, false);
                    } else if ("videoDating".equals(messageJumpInfo.jumpKey)) {
                        clickMessage = new ClickMessage("videoDating", null, null, false);
                    } else if (messageJumpInfo.jumpKey.equals("familyAnn")) {
                        clickMessage = new ClickMessage("familyAnn", null, messageJumpInfo.fid, false);
                    } else if(messageJumpInfo.jumpKey.equals("familyInvite")){
                        clickMessage = new ClickMessage("familyInvite", messageJumpInfo.url, messageJumpInfo.uid, false);
                        clickMessage.fid = messageJumpInfo.fid;
                    } else if ("videoDatingList".equals(messageJumpInfo.jumpKey)) {
                        clickMessage = new ClickMessage("videoDatingList", null, null, false);
                    }
                    if(clickMessage != null){
                        MessageDispatcher.getInstance().dispatch(clickMessage);
                    }
                }
            });
            messageText.setText(charSequence);
        }
    }

    /**
     * 处理小黄条和文字跳转效果
     */
    private static void onJumpItemClick(List<MessageJumpInfo> jumps, View v) {
        ClickMessage clickMessage;
        // Only the first jump is used. "user" carries its uid; every other key is dispatched with
        // just the key.
        if ("user".equals(jumps.get(0).jumpKey)) {
            clickMessage = new ClickMessage("user", null, jumps.get(0).uid, false);
        } else {
            clickMessage = new ClickMessage(jumps.get(0).jumpKey);
        }
        MessageDispatcher.getInstance().dispatch(clickMessage);
    }

    /**
     * 设置聊天信息显示效果，并设置字体颜色
     */
    private void showText(String text){
        // Private chats parse emoji only. Other conversation types go through SpanUtils with a
        // TextViewTarget sized at 120dp. Both branches reset the text colour, which undoes any
        // colour left by a previous bind.
        if(message.getConversationType() == Conversation.ConversationType.PRIVATE){
            //单聊直接展示emoji
            messageText.setText(EmojiParser.parse(text));
            messageText.setTextColor(ToastUtil.getColor(R.color.rong_text_color_333333));
        }else{
            //群聊
            SpannableString charSequence = SpanUtils.parseText(context, text, new TextViewTarget(messageText, ToastUtil.dpToPx(120)), null);
            messageText.setText(charSequence);
            messageText.setTextColor(ToastUtil.getColor(R.color.rong_text_color_333333));
        }
    }
}

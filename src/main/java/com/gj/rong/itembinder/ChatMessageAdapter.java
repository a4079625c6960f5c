package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.model.UserDetailInfo;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** The chat's messages: mine on the right, the partner's on the left, notices and the profile card centred. */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_OTHERS = 0;
    private static final int TYPE_ME = 1;
    private static final int TYPE_NOTICE = 2;

    private final IMUserInfo partner;
    private final MeMessageHolder.ErrorIconClickListener errorIconClickListener;
    private final OthersMessageHolder.LongClickListener longClickListener;
    private List<Message> messages = new ArrayList<>();

    public ChatMessageAdapter(IMUserInfo partner, MeMessageHolder.ErrorIconClickListener errorIconClickListener,
                              OthersMessageHolder.LongClickListener longClickListener) {
        this.partner = partner;
        this.errorIconClickListener = errorIconClickListener;
        this.longClickListener = longClickListener;
    }

    public void setMessages(List<Message> messages) {
        this.messages = new ArrayList<>(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        MessageContent content = message.getContent();
        if (content instanceof CustomNotifMessage || content instanceof CustomUserInfoMessage) {
            return TYPE_NOTICE;
        }
        return message.getMessageDirection() == Message.MessageDirection.SEND ? TYPE_ME : TYPE_OTHERS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ME) {
            return new MeMessageHolder(inflater.inflate(R.layout.item_chat_message_me, parent, false),
                    errorIconClickListener, longClickListener);
        }
        if (viewType == TYPE_OTHERS) {
            return new OthersMessageHolder(inflater.inflate(R.layout.item_chat_message_others, parent, false), longClickListener);
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_chat_message_notice, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);
        if (holder instanceof OthersMessageHolder) {
            ((OthersMessageHolder) holder).setMessages(messages);
            ((OthersMessageHolder) holder).bindMessage(message, partner, true);
        } else if (message.getContent() instanceof CustomNotifMessage) {
            ((TextView) holder.itemView).setText(((CustomNotifMessage) message.getContent()).getContent());
        } else {
            UserDetailInfo user = ((CustomUserInfoMessage) message.getContent()).getInfo().toUserInfo;
            ((TextView) holder.itemView).setText(user.nickname);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}

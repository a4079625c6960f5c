/*
 * Carries a conversation and its partner's profile between screens as a Parcelable. Parceling
 * keeps only the conversation's type name, target id, top flag, unread count, and sent and
 * received times. A 1/0 presence flag follows, then four profile strings. The Parcel constructor
 * reads these back in exactly that order, so every other Conversation or profile field is dropped
 * by the round trip.
 */
package com.gj.rong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.db.model.IMUserInfo;

import io.rong.imlib.model.Conversation;

/** A conversation row: the IM conversation and the profile of the user (or family) it is with. */
public class RongModel implements Parcelable {
    public Conversation conversation;
    public IMUserInfo imUserInfo;

    public RongModel(Conversation conversation, IMUserInfo imUserInfo) {
        this.conversation = conversation;
        this.imUserInfo = imUserInfo;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /** The profile shown on the row; the same as {@link #imUserInfo}. */
    public IMUserInfo getUserInfo() {
        return imUserInfo;
    }

    protected RongModel(Parcel in) {
        // Java evaluates arguments left to right, so the type name is read before the target id,
        // matching the write order.
        conversation = Conversation.obtain(Conversation.ConversationType.valueOf(in.readString()), in.readString());
        conversation.setTop(in.readInt() == 1);
        conversation.setUnreadMessageCount(in.readInt());
        conversation.setSentTime(in.readLong());
        conversation.setReceivedTime(in.readLong());
        // The flag lets a null profile survive the round trip. With 0, no profile strings follow
        // and imUserInfo stays null.
        if (in.readInt() == 1) {
            imUserInfo = new IMUserInfo();
            imUserInfo.uid = in.readString();
            imUserInfo.nickname = in.readString();
            imUserInfo.headPic = in.readString();
            imUserInfo.sex = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor, or
        // every later read shifts.
        dest.writeString(conversation.getConversationType().name());
        dest.writeString(conversation.getTargetId());
        dest.writeInt(conversation.isTop() ? 1 : 0);
        dest.writeInt(conversation.getUnreadMessageCount());
        dest.writeLong(conversation.getSentTime());
        dest.writeLong(conversation.getReceivedTime());
        dest.writeInt(imUserInfo == null ? 0 : 1);
        if (imUserInfo != null) {
            dest.writeString(imUserInfo.uid);
            dest.writeString(imUserInfo.nickname);
            dest.writeString(imUserInfo.headPic);
            dest.writeString(imUserInfo.sex);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RongModel> CREATOR = new Creator<RongModel>() {
        @Override
        public RongModel createFromParcel(Parcel in) {
            return new RongModel(in);
        }

        @Override
        public RongModel[] newArray(int size) {
            return new RongModel[size];
        }
    };
}

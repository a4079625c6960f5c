/*
 * The conversation list is added once as a child fragment and later found again by its container
 * id, so each tab callback works on that same child.
 */
package com.lormedex.calridex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.listener.TabFragmentCallback;
import com.gj.rong.conversations.ConversationListFragment;
import com.lormedex.calridex.R;

/** The message tab of the main screen: it holds the conversation list; tapping the tab again finds the latest unread. */
public class MessageFragment extends Fragment implements TabFragmentCallback {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only on a fresh start: after recreation the child manager restores the list itself, and
        // adding again would put a second list in the container.
        if (savedInstanceState == null) {
            // commitNow makes the child findable by conversations() as soon as this returns.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.message_conversation_container, ConversationListFragment.newInstance())
                    .commitNow();
        }
    }

    private ConversationListFragment conversations() {
        // Null when the fragment is not attached, since the child manager cannot be used then, or
        // when the container holds no fragment.
        return isAdded() ? (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.message_conversation_container) : null;
    }

    @Override
    public void onTabShow() {
        if (conversations() != null) {
            conversations().reloadConversations();
        }
    }

    @Override
    public void onTabHide() {
    }

    @Override
    public void onTabReselect() {
        if (conversations() != null) {
            conversations().loadLatestUnread();
        }
    }
}

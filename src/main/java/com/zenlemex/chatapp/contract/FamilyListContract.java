/*
 * Presenter and view contract for a family-square list, adding join and join-request steps to the
 * refresh contract.
 */
package com.zenlemex.chatapp.contract;

import com.calridex.audiochat.onevone.contract.RefreshContract;

/**
 * 家族广场列表
 */
public interface FamilyListContract {

    interface Presenter<T> extends RefreshContract.Presenter<T> {
        void joinFamily(T family);

        void submitJoinRequest(String fid, String reason);
    }

    interface ListView<T> extends RefreshContract.View<T> {
        void showApplyDialog(String fid);

        void onApplySuccess();

        void onApplyFailed();

        void notifyItemChanged(int position);

        /** 可以加入：填写申请理由 */
        default void onJoinSuccess(String fid) {
            showApplyDialog(fid);
        }
    }
}

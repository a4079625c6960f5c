/*
 * Header view filled by setter calls made after its view exists. setUserBean, setAngel and
 * setDynamicInfo each look up their views on demand and return quietly when getView() is null.
 * userId is the ID shown when the bean has no beautyId. refreshNeeded is a flag that the fragment
 * only stores and hands back to its owner.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.image.ImageLoader;
import com.zenlemex.chatapp.dynamic.model.DynamicInfoModel;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;

/** 资料页头部：头像、昵称、ID、签名、守护天使、动态数 */
public class OtherUserHeaderFragment extends Fragment {
    private String userId;
    private boolean refreshNeeded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_user_header, container, false);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public void setUserBean(OtherUserBean bean) {
        View view = getView();
        // Before onCreateView or after onDestroyView this does nothing and keeps no data, so it
        // must be called again once the view exists.
        if (view == null || bean == null) return;
        ImageLoader.getInstance().display(requireContext(), view.findViewById(R.id.header_avatar), bean.headPic);
        ((TextView) view.findViewById(R.id.header_nickname)).setText(bean.nickname);
        ((TextView) view.findViewById(R.id.header_id)).setText(getString(R.string.friends_user_id, bean.beautyId != null ? bean.beautyId : userId));
        ((TextView) view.findViewById(R.id.header_signature)).setText(bean.signature);
    }

    public void setAngel(Angel angel) {
        TextView text = getView() == null ? null : getView().findViewById(R.id.header_angel);
        if (text == null) return;
        // Hidden when angel is null or has an empty uid; the text is still set for an empty-uid
        // angel, even though it stays hidden.
        text.setVisibility(angel == null || angel.isNull() ? View.GONE : View.VISIBLE);
        if (angel != null) text.setText(getString(R.string.friends_angel, angel.nickname));
    }

    public void setDynamicInfo(DynamicInfoModel info) {
        TextView text = getView() == null ? null : getView().findViewById(R.id.header_dynamic);
        // A null info leaves the previous count on screen.
        if (text != null && info != null) text.setText(getString(R.string.friends_dynamic_num, info.num));
    }
}

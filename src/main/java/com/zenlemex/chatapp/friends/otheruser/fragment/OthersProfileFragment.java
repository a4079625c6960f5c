/*
 * Profile body whose views are filled by setters after creation. The text setters go through
 * text(), which does nothing when there is no view. setUserBean keeps the bean so the base info
 * and rank rows can open full lists; both click handlers ignore taps until a bean is set.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.image.ImageLoader;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherBaseInfoActivity;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.MyGiftModel;

import java.util.ArrayList;
import java.util.List;

/** 资料页正文：相册、基础资料（点开看全部）、亲密度排行（点开看全部）、收到的礼物、家族 */
public class OthersProfileFragment extends Fragment {
    private OtherUserBean userBean;

    public static OthersProfileFragment newInstance() {
        return new OthersProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_others_profile, container, false);
        view.findViewById(R.id.profile_base_info).setOnClickListener(v -> {
            // Needs both the bean and its baseInfo; otherwise the tap does nothing.
            if (userBean != null && userBean.baseInfo != null) OtherBaseInfoActivity.start(requireContext(), userBean.baseInfo);
        });
        view.findViewById(R.id.profile_rank).setOnClickListener(v -> {
            // Called through Companion because start is declared in a Kotlin companion object
            // without @JvmStatic.
            if (userBean != null) FamiliarRankActivity.Companion.start(requireContext(), userBean.id);
        });
        return view;
    }

    public void setUserBean(OtherUserBean bean) {
        // The bean is stored before the text update, so the click handlers can use it even when
        // there is no view to show the text.
        userBean = bean;
        List<String> lines = new ArrayList<>();
        if (bean.baseInfo != null) {
            // Each entry becomes "name：value", and entries are joined with two spaces, e.g.
            // "height：170  city：X".
            for (BaseInfoModel info : bean.baseInfo) lines.add(info.name + "：" + info.value);
        }
        text(R.id.profile_base_info, TextUtils.join("  ", lines));
    }

    public void setGifts(List<MyGiftModel> gifts) {
        List<String> lines = new ArrayList<>();
        // gifts must not be null; each gift shows as name×num, e.g. rose×3.
        for (MyGiftModel gift : gifts) lines.add(gift.name + "×" + gift.num);
        text(R.id.profile_gifts, TextUtils.join("  ", lines));
    }

    public void setPhotosAndRanks(List<String> photos, List<FamiliarRankBean> ranks) {
        View view = getView();
        if (view == null) return;
        LinearLayout album = view.findViewById(R.id.profile_photos);
        // Old thumbnails are removed first, so a repeated call replaces the album instead of
        // adding to it.
        album.removeAllViews();
        for (String photo : photos) {
            ImageView image = new ImageView(requireContext());
            album.addView(image, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.friends_photo_size),
                    getResources().getDimensionPixelSize(R.dimen.friends_photo_size)));
            ImageLoader.getInstance().display(requireContext(), image, photo);
            // The photo URL is kept as each thumbnail's view tag.
            image.setTag(photo);
        }
        List<String> names = new ArrayList<>();
        for (FamiliarRankBean rank : ranks) names.add(rank.nickname);
        text(R.id.profile_rank, TextUtils.join("  ", names));
    }

    public void setFamilyDetail(FamilyDetailModel family) {
        text(R.id.profile_family, family.name);
    }

    private void text(int id, CharSequence text) {
        if (getView() != null) ((TextView) getView().findViewById(id)).setText(text);
    }
}

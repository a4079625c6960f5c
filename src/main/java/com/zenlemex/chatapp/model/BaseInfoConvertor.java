/*
 * Builds the editable base-info list by reading item definitions from a JSON file in the app's
 * external files directory, named from the configured URL, and filling in the user's own values by
 * key. merge is the entry point and relies on definitions. definitions returns an empty list when
 * the URL or directory is missing, or when the file can't be read or parsed.
 */
package com.zenlemex.chatapp.model;

import android.text.TextUtils;

import com.gj.basemodule.BaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.login.model.MFConfig;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.util.FileNameUtil;

/** 基础资料：后台下发的资料项（MFConfig.baseInfo 文件，[{key,name}]）配上我填的值 */
public final class BaseInfoConvertor {
    private BaseInfoConvertor() {
    }

    public static ArrayList<BaseInfoModel.BaseInfo> merge(Map<String, String> mine) {
        ArrayList<BaseInfoModel.BaseInfo> items = new ArrayList<>();
        for (BaseInfoModel.BaseInfo item : definitions()) {
            // A null map leaves every value null, and so does a key absent from the map; e.g.
            // {"age":"20"} fills only the item whose key is age.
            item.value = mine == null ? null : mine.get(item.key);
            items.add(item);
        }
        return items;
    }

    private static List<BaseInfoModel.BaseInfo> definitions() {
        String url = MFConfig.getInstance().baseInfo;
        File saveDir = BaseApp.appContext.getExternalFilesDir(null);
        if (TextUtils.isEmpty(url) || saveDir == null) return new ArrayList<>();
        try (Reader in = new FileReader(new File(saveDir, FileNameUtil.fromUrl(url)))) {
            List<BaseInfoModel.BaseInfo> list = new Gson().fromJson(in, new TypeToken<List<BaseInfoModel.BaseInfo>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (IOException | RuntimeException e) {
            return new ArrayList<>();
        }
    }
}

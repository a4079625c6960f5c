/*
 * Posts to app/checkUpdate with a null request and returns the HttpClient Observable parsed into
 * UpdateInfo.
 */
package com.lormedex.user.update;

import com.lormedex.user.update.model.UpdateInfo;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;

/** 版本检查 */
public class UpdateRepository {
    public Observable<UpdateInfo> checkUpdate() {
        return HttpClient.post("app/checkUpdate", null, UpdateInfo.class);
    }
}

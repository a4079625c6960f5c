/*
 * isEnabled reads pushHint from the AppConfig singleton on every call, with no caching.
 */
package com.lormedex.calridex.common.push

import com.gj.basemodule.common.AppConfig

/** 是否提示用户开启推送：后台配置 pushHint */
class PushHintConfig {
    companion object {
        fun isEnabled(): Boolean = AppConfig.getInstance().pushHint
    }
}

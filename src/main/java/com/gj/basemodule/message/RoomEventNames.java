/*
 * Event name strings for the room message protocol. They are declared on an abstract subclass of
 * BaseMessageHandler, so a concrete handler gets the names together with the parse and send
 * helpers and still implements handleRawMessage. Most names start with on. A few, such as
 * fansLevelUp, setCtrlAdmin, sendSocialGift and sendAnimFace, have no prefix, and the two error
 * names are upper case.
 */
package com.gj.basemodule.message;

/**
 * 约定通信使用的事件名称
 */
public abstract class RoomEventNames extends BaseMessageHandler {

    //===============和客户端的协议===============

    // 等级提升类
    public static final String USER_LEVEL_INCREASE = "onUserLevelIncrease";   // 用户等级变化
    /**
     * USER_LEVEL_INCREASE and USER_LEVEL_UP are separate strings; matching one does not match the
     * other.
     */
    public static final String USER_LEVEL_UP = "onUserLevelUp";   // 用户等级升级

    public static final String SEND_BARRAGE = "onSendBarrage";          // 用户送出弹幕礼物

    public static final String SYSTEM_MSG = "onSystemMsg";       // 系统消息

    /**
     * onNewHotRank and the following onNewRankInfo are separate events; one does not stand in for
     * the other.
     */
    public static final String NEW_HOT_RANK = "onNewHotRank";      // 新的热闹度排行榜

    public static final String NEW_RANK_INFO = "onNewRankInfo";       // 新的排行数据

    public static final String MESSAGE_CARD_ACTIVE = "onMessageCardActive";

    // 用户关注推送
    public static final String BE_FANS = "onBeFans";

    /**
     * onSysMessage is a different string from SYSTEM_MSG's onSystemMsg, despite the similar names.
     */
    public static final String SYS_MESSAGE = "onSysMessage";   // 系统公告

    public static final String NEW_BOX = "onNewBox";   // 新宝箱

    // 粉丝升级
    public static final String FANS_LEVEL_UP = "fansLevelUp";

    public static final String BOX_EXPIRE = "onBoxExpire"; // 宝箱到期

    // 直播间喜报
    public static final String BROAD_CAST = "onBroadCast"; // 通知所有人房间统计数据

    public static final String MATERIAL_AWARD = "onMaterialAward";

    // PK邀请
    public static final String INVITE_PK = "onInvitePk"; // 房间PK
    // 公会PK邀请
    public static final String INVITE_PK_REGIMENT = "onInvitePkRegiment"; // 公会PK

    // PK拒绝
    public static final String REFUSE_PK = "onRefusePK";  // 房间PK
    /**
     * Room and Regiment refusals are separate names; both write PK in capitals, while the invites
     * above write Pk.
     */
    public static final String REFUSE_PK_REGIMENT = "onRefusePKRegiment";  // 公会PK

    /**
     * The PK lifecycle names here share the onPK prefix and differ only in the final word.
     */
    public static final String PK_START = "onPKStart";

    public static final String PK_RESULT = "onPKResult";

    /**
     * PK_END and PK_CLOSE below are different strings, onPKEnd and onPKClose.
     */
    public static final String PK_END = "onPKEnd";

    public static final String PK_GIFT = "onPKGift";

    public static final String PK_FAIL = "onPKFail";

    public static final String PK_CLOSE = "onPKClose";

    public static final String PK_PUBLISH = "onPKPublish";

    /**
     * Written onPkPunish with a lowercase k, unlike the onPK names above; Java string comparison
     * is case-sensitive, so copy the constant rather than retyping it.
     */
    public static final String PK_PUNISH = "onPkPunish";   // PK惩罚消息

    /**
     * No on prefix here or on SET_CTRL_ADMIN, and a different string from UNSET_ADMIN's
     * onUnsetAdmin.
     */
    public static final String UNSET_CTRL_ADMIN = "unsetCtrlAdmin";   // 房管取消直播权限

    public static final String SET_CTRL_ADMIN = "setCtrlAdmin"; //房管设置直播权限

    public static final String ACT_BULLET_BARRAGE = "onActBulletBarrage";

    /**
     * The value ends in Suss, not Success; the failure counterpart is SR_INV_AGREE_FAIL further
     * down.
     */
    public static final String SR_INV_AGREE_SUCCESS = "onSRInvAgreeSuss";

    /**
     * Distinct from SEND_ANIM_FACE_REQUEST, which carries the same words without the on prefix.
     */
    public static final String SEND_ANIM_FACE = "onSendAnimFace";

    public static final String USERS_UPDATE = "onUsersUpdate";

    public static final String BOSS_POS_UPDATE = "onBossPosUpdate"; // 老板/女神位置改变

    public static final String HOLD_SCREEN = "onHoldScreen"; // 进入挂屏模式

    public static final String CANCEL_HOLD_SCREEN = "onCancelHoldScreen"; // 取消挂屏

    public static final String AUDIO_POS_CHANGE = "onAudioPosChange"; // 音频房间上麦、下麦、修改

    /**
     * The audio PK group writes Pk with a lowercase k throughout, unlike the room PK names.
     */
    public static final String AUDIO_INVITE_PK = "onAudioInvitePk"; // 音频PK邀请
    public static final String AUDIO_REFUSE_PK = "onAudioRefusePk"; // 音频PK拒绝
    public static final String AUDIO_PK_START = "onAudioPkStart";     // 音频PK开始
    public static final String AUDIO_PK_SCORE_UPDATE = "onAudioPkScoreUpdate"; // 音频PK用户分数
    public static final String AUDIO_PK_USERS_UPDATE = "onAudioPkUsersUpdate"; // 音频PK用户信息更新
    public static final String AUDIO_PK_RESULT = "onAudioPkResult"; // 音频PK结果
    public static final String AUDIO_CANCEL_PK = "onAudioCancelPk"; // 音频取消PK


    public static final String UPDATE_AUDIO_TAG = "onUpdateAudioTag"; // 音频房间编辑标签后消息更新广播
    // pk 魅力值
    public static final String PK_ICON_INFO = "onPkIconInfo";
    // 涉及到账户变化的信息
    public static final String ACCOUNT_CHANGE = "onAccountChange";
    // 各种播放动画
    public static final String PLAY_ANIMATION = "onPlayAnimation";

    /**
     * The two icon names differ only in the words before Icon, so keep them apart when matching.
     */
    public static final String CHANGE_ROOM_ICON_PAIRS_INFO = "onChangeRoomIconPairsInfo";
    public static final String C_ICON_INFO = "onCIconInfo";


    //========================以下是连麦消息==========================
    /**
     * Websocket错误
     */
    public static final String WEBSOCKET_ERROR = "ON_WEBSOCKET_ERROR";
    /**
     * 你的连麦申请的排队位置
     */
    public static final String SR_CON_QUEUE = "onSRConQueue";
    /**
     * 你已经开始连麦
     */
    public static final String SR_MIX_SUCCESS = "onSRMixSuccess";
    /**
     * 告诉该观众，不能混流。
     */
    public static final String SR_MIX_FAIL = "onSRMixFail";
    /**
     * 主播或其他用户关闭了语音。
     */
    public static final String SR_CLO_VOICE = "onSRCloVoice";
    /**
     * 主播或其他用户打开了语音。
     */
    public static final String SR_OPEN_VOICE = "onSROpenVoice";
    /**
     * 有人正在申请与该主播的连麦。
     */
    public static final String SR_CON_HANDLING = "onSRConHandling";

    /**
     * 发送socialGift给后台后的返回值
     */
    public static final String SOCIAL_RESULT = "onSocialResult";

    /**
     * 观众离线
     */
    public static final String SR_OFFLINE_CLO = "onSROfflineClo";

    /**
     * Has no on prefix; the SOCIAL_RESULT comment describes onSocialResult as the reply to
     * sendSocialGift.
     */
    public static final String SEND_SOCIAL_GIFT = "sendSocialGift";

    /**
     * Same words as SEND_ANIM_FACE's onSendAnimFace minus the on prefix, so the two strings never
     * equal each other.
     */
    public static final String SEND_ANIM_FACE_REQUEST = "sendAnimFace";

    /**
     * 主播的流在前端已经正确播放的通知
     */
    public static final String SR_PLAYED_TIM = "onSRPlayedTim";

    /**
     * 前端网络断开通知
     */
    public static final String SR_U_LEAVE = "onSRULeave";

    /**
     * 通知主播有新的背包礼物更新
     */
    public static final String NEW_PKG_GIFT = "onNewPkgGift";

    /**
     * 平台动画通知
     */
    public static final String PLATFORM_ANIMATION = "onPlatformAnimation";

    /**
     * 连麦开始
     */
    public static final String SR_START = "onSRStart";

    /**
     * 连麦锁定位置，无法点击连麦
     */
    public static final String SR_LOCK_POS = "onSRLockPos";

    /**
     * 连麦解锁位置，可以继续点击连麦
     */
    public static final String SR_UNLOCK_POS = "onSRUnlockPos";

    /**
     * 邀请连麦
     */
    public static final String SR_INV = "onSRInv";

    /**
     * 邀请连麦被拒绝
     */
    public static final String SR_INV_REFUSE = "onSRInvRefuse";

    /**
     * 不能同意连麦
     */
    public static final String SR_INV_AGREE_FAIL = "onSRInvAgreeFail";

    /**
     * 多人直播间、pk房的贡献榜，和房间用户数量更新
     */
    public static final String SR_SCORE = "onSRScore";

    // 公共协议类

    /**
     * 错误协议
     */
    public static final String ERROR = "ON_ERROR";

    // 加入房间成功
    public static final String INIT_ROOM = "onInitRoom";

    // 送花数
    public static final String SEND_FLOWER = "onSendFlower";

    // 首次送花消息
    public static final String FIRST_SEND_FLOWER = "onFirstSendFlower";

    // 关注推送
    public static final String USER_ATTENTION = "onUserAttention";

    // 分享推送
    public static final String USER_SHARE = "onUserShare";


    // 上线
    public static final String LOGIN = "onLogin";

    // 下线
    public static final String LOGOUT = "onLogout";

    // 发言
    public static final String SEND_MSG = "onSendMsg";

    // 送礼
    public static final String SEND_GIFT = "onSendGift";

    // 发布视频流
    public static final String VIDEO_PUBLISH = "onVideoPublish";

    // 停止发布视频流
    public static final String VIDEO_UNPUBLISH = "onVideoUnpublish";

    public static final String CONNECT_STATUS = "onConnectStatus";

    // 禁言
    public static final String BAN = "onBan";

    // 解除禁言
    public static final String UN_BAN = "onUnBan";

    // 设置房管
    public static final String SET_ADMIN = "onSetAdmin";

    // 取消房管
    public static final String UNSET_ADMIN = "onUnsetAdmin";

    // 踢人
    public static final String TI = "onTi";

    /**
     * A separate name from TI's onTi; matching onTi does not cover this one.
     */
    public static final String TI_MODERATOR = "onTiModerator";

    // 批量上线
    public static final String BATCH_LOGIN = "onBatchLogin";

    // 批量下线
    public static final String BATCH_LOGOUT = "onBatchLogout";


    // 新的弹幕
    public static final String NEW_BULLET_BARRAGE = "onNewBulletBarrage";

    public static final String NEW_REWARDS = "onNewRewards";

    // 刷新直播间在线人数消息
    public static final String REFRESH_ONLINE_NUM = "onRefreshOnlineNum";

    /**
     * Counterpart of USER_LEVEL_INCREASE near the top, with Moderator in place of User; the two
     * strings are distinct.
     */
    public static final String MODERATOR_LEVEL_INCREASE = "onModeratorLevelIncrease";


}

/*
 * Keeps the app's server endpoint paths as string properties of a companion object, grouped by
 * feature, so code reads them as RequestCodeSet.NAME without an instance. Each property is
 * declared without a value and gets its path in the single init block. That block runs once, when
 * the companion is first used. Every path starts with "/IFS/", so when it is resolved as a
 * relative URL against a base, it begins at the host root.
 */
package com.dalvovia.android.retrofit

/**
 * 描述：RetrofitCodeSet
 */
class RequestCodeSet{
/**
 * These properties act like statics: there is one copy per process, shared by every caller. None
 * of them has an initializer, so Kotlin requires the init block below to assign each one, and a
 * new property must be assigned there too.
 */
companion object{
    //新登录接口
    var RQ_LOGIN_AUTONEW: String //安卓设备自动登录
        /**
         * private set lets only code inside this companion reassign the value, while outside
         * callers can only read it.
         */
        private set
    var RQ_LOGIN_CODE: String //手机验证码登录接口
        private set
    /**
     * This property has no private set, so any code may assign a different path, and every later
     * read in the process sees the new value.
     */
    var RQ_VERSION_CHECK_DEL: String //安卓和苹果升级检测是否升级
    var RQ_REGISTER_GET_CODE: String //注册获取手机验证码
        private set
    var RQ_THREE_BINDING: String //第三方登录绑定账号
        private set
    var RQ_NEWS_CENTER: String //消息中心
        private set
    var RQ_NEW_THIRD_LOGIN: String //第三方登录
        private set
    //个人中心
    var RQ_JINBI_LIST: String  //金币列表
    var RQ_DRAW_BASE: String //提现页面基础信息
    var RQ_CON_MSG_STATUE: String  //确认短信验证状态
    var RQ_CHANGE_MONEY: String //兑换金币
    var RQ_BIND_ALIPAY: String //绑定支付宝账号
    var RQ_CONFIRM_DEPOSIT: String //确认提现

    //获取toKen
    var RQ_GET_SIGN_PARAMS: String //获取签名参数
    var RQ_SIGN_CALLBACK: String   //toKen签到回调

    //我的中心
    var  MY_CENTER_INDEX : String  //主页接口
    /**
     * Init gives this property the MyCenter_GetHeadImg path and RQ_CHECK_HEAD the
     * MyCenter_HeadImgCheck path, so read the assignments to see which handler each name reaches.
     */
    var  RQ_UPDATE_HEAD : String  //获取用户头像待审核状态
    var  RQ_CHECK_HEAD : String  //修改用户头像
    var  RQ_COM_BIND : String  //新的通用绑定
    var  RQ_SAVE_INFO : String  //保存个人资料
        private set
    var  RQ_PROBLEM_UPLOAD : String  //上传问题接口
    var  RQ_BIND_BASE : String  //绑定手机基础数据
    var  RQ_GET_PHONE_CODE : String  //获取手机验证码
    var  RQ_BINDNG_PHONE : String  //绑定手机
    var  RQ_ACT_SENDSMS : String  //激活操作
    var  RQ_THREE_UNBIND : String  //解除第三方登录绑定
        private set
    var  RQ_CANCELLATION : String  //账号注销申请
        private set

    //邀请拉新
    var  RQ_INVITE_BASE : String  //邀请拉新基础数据接口
        private set
    var  RQ_INVITE_FRIEND_LIST : String  //好友列表接口
    var  RQ_SHARE_IMAGE : String  //分享图片地址

    //第三方任务
    var  RQ_WORKING_BASE : String  //任务中心基础接口
        private set
    var  RQ_WORKING_CALLBACK : String  //第三方任务回调
        private set

    //绑定邀请码
    var  RQ_BIND_ONLINE : String  //绑定邀请码
        private set

    //新英雄接口
    var  RQ_BRAVE_MAIN_BASE : String  //新英雄主界面
        private set
    var  RQ_BRAVE_SET_HURTING : String  //设置攻击对象
        private set
    var  RQ_BRAVE_HURT_LIST : String  //攻击列表
        private set
    var  RQ_RED_COUPON_FLOW : String  //红包流水
        private set
    var  RQ_EXPLAIN : String  //说明
        private set
    var  RQ_FIRST_RECHARGE : String  //首次充值
        private set
    var  RQ_RECHARGE_LIST : String  //充值列表
        private set
    var  RQ_CREATE_ORDER : String  //充值
        private set
    var  RQ_PAY_STATUS : String  //充值状态
        private set

    var RQ_BURYING_POINT :String //埋点
        private set
    /**
     * Runs once, on first access to any companion member and before that access returns, so no
     * reader sees an unassigned property; the order of assignments does not matter because no path
     * is built from another.
     */
    init {
        RQ_LOGIN_AUTONEW = "/IFS/Account/ac_DeviceAutoLoginNew.ashx" //安卓设备自动登录
        RQ_LOGIN_CODE = "/IFS/Account/ac_MobileLogin.ashx" //手机验证码登录接口
        RQ_VERSION_CHECK_DEL = "/IFS/BaseData/UserVersionRecord.ashx" //安卓和苹果升级检测是否升级
        RQ_REGISTER_GET_CODE = "/IFS/Account/ac_SMS_Send.ashx" //注册获取手机验证码
        RQ_THREE_BINDING = "/IFS/Account/ad_BindThirdLogin.ashx" //第三方登录绑定账号
        RQ_NEWS_CENTER = "/IFS/MyCenter/MyCenter_MessageList.ashx" //消息中心
        RQ_NEW_THIRD_LOGIN = "/IFS/Account/ac_ThirdLogin.ashx" //第三方登录
        // RQ_THREE_UNBIND and RQ_CANCELLATION are declared under other groups but are set here
        // with the other /IFS/Account paths.
        RQ_THREE_UNBIND = "/IFS/Account/ad_UnBindThirdLoginNew.ashx" //第三方登录解绑
        RQ_CANCELLATION = "/IFS/Account/ac_UserApplyLogout.ashx" //账号注销申请
        //个人中心
        RQ_JINBI_LIST = "/IFS/MyCenter/MyCenter_GoldsFlow.ashx" //金币列表
        RQ_DRAW_BASE = "/IFS/WithdrawDeposit/rc_Withdraw_BaseInfo.ashx" //提现页面基础信息
        RQ_CON_MSG_STATUE = "/IFS/WithdrawDeposit/wd_Withdraw_SMSCheck.ashx"//确认短信验证状态
        RQ_CHANGE_MONEY = "/IFS/MyCenter/MyCenter_ChangeMoney.ashx" //兑换金币
        RQ_BIND_ALIPAY = "/IFS/WithdrawDeposit/wd_Withdraw_BindAlipay.ashx" //绑定支付宝账号
        RQ_CONFIRM_DEPOSIT = "/IFS/WithdrawDeposit/rc_Withdraw_Alipay.ashx" //确认提现

        //Toekn  获取签名参数 签到回调
        RQ_GET_SIGN_PARAMS = "/IFS/VideoBack/VB_OpenVideo_App.ashx"
        RQ_SIGN_CALLBACK = "/IFS/TaskCenter/TC_Back_Signin_App.ashx"


        //我的中心
        MY_CENTER_INDEX = "/IFS/MyCenter/MyCenter_Index.ashx"//主页接口
        RQ_UPDATE_HEAD = "/IFS/MyCenter/MyCenter_GetHeadImg.ashx"//修改头像
        RQ_CHECK_HEAD = "/IFS/MyCenter/MyCenter_HeadImgCheck.ashx"//验证头像
        RQ_COM_BIND = "/IFS/MyCenter/MyCenter_ComBind.ashx"//新的通用绑定
        RQ_SAVE_INFO = "/IFS/MyCenter/MyCenter_UpdateUserInfo.ashx"//保存个人资料
        RQ_PROBLEM_UPLOAD = "/IFS/MyCenter/MyCenter_ProblemUpload.ashx"//问题反馈上传
        RQ_BIND_BASE = "/IFS/MyCenter/MyCenter_BindInfo.ashx"//绑定手机基础数据
        RQ_GET_PHONE_CODE = "/IFS/BaseData/GetMobileCode.ashx"//获取手机验证码
        RQ_BINDNG_PHONE = "/IFS/Account/ac_MobileBindCommit.ashx"//绑定手机
        RQ_ACT_SENDSMS = "/IFS/Account/ac_SendSMS.ashx"//激活操作


        //邀请拉新
        RQ_INVITE_BASE = "/IFS/Invite/Invite_InviteInfo.ashx"//邀请拉新基础数据接口
        RQ_INVITE_FRIEND_LIST = "/IFS/Invite/Invite_FriendList.ashx"//好友列表接口
        RQ_SHARE_IMAGE = "/IFS/Invite/Invite_ImageInfo.ashx"//分享图片地址

        //第三方任务
        RQ_WORKING_BASE = "/IFS/ThirdCenter/TC_ThirdCenter.ashx"//任务中心基础接口
        RQ_WORKING_CALLBACK = "/IFS/VideoBack/VB_Back_ThirdTask.ashx"//第三方任务回调

        //绑定邀请码
        RQ_BIND_ONLINE = "/IFS/Invite/Invite_InviteBind.ashx"//绑定邀请码

        //新英雄接口
        RQ_BRAVE_MAIN_BASE = "/IFS/Warrior/W_WarCenter.ashx"//新英雄主界面
        RQ_BRAVE_SET_HURTING = "/IFS/Warrior/W_Attack.ashx"//设置攻击对象
        RQ_BRAVE_HURT_LIST = "/IFS/Warrior/W_HurtList.ashx"//攻击列表
        // This one is listed under the hero group, but its path is in MyCenter, and the recharge
        // paths below are in GoldsRecharge.
        RQ_RED_COUPON_FLOW = "/IFS/MyCenter/MyCenter_RedCouponFlow.ashx"//红包流水
        RQ_EXPLAIN = "/IFS/Warrior/W_AwardList.ashx"//说明
        RQ_FIRST_RECHARGE = "/IFS/GoldsRecharge/GR_FirstRecharge.ashx"//首次充值
        RQ_RECHARGE_LIST = "/IFS/GoldsRecharge/GR_BaseInfo.ashx"//充值列表
        RQ_CREATE_ORDER = "/IFS/GoldsRecharge/GR_CreateOrder_Alipay.ashx"//充值
        RQ_PAY_STATUS = "/IFS/GoldsRecharge/GR_User_PayStatus.ashx" //充值状态

        //点击埋点
      RQ_BURYING_POINT =  "/IFS/AppClick/AC_AppClick.ashx"  //点击埋点
    }
}
}

/*
 * Declares the server calls as a Retrofit interface, each a form-encoded POST whose address is
 * passed in at call time through the url argument, so one method can reach any endpoint and the
 * base URL matters only for relative addresses. The params map becomes the form body field by
 * field, and Retrofit rejects a null key or value when the call is built. Each method returns an
 * RxJava Observable of the bean parsed from the reply. When subscribed with BaseObserver, that
 * bean is cast to CodeData and its status chooses between onSuccees, onFailure and the
 * expired-login broadcast.
 */
package com.dalvovia.android.retrofit

import com.dalvovia.android.center.data.BindBaseData
import com.dalvovia.android.center.data.MineBaseBean
import com.dalvovia.android.center.data.NewsCenterBean
import com.dalvovia.android.center.data.TaskRecordData
import com.dalvovia.android.center.data.UnBindData
import com.dalvovia.android.center.data.UpdateHeadData
import com.dalvovia.android.game.data.BraveMenBean
import com.dalvovia.android.game.data.ExplainBean
import com.dalvovia.android.game.data.FirstRechargeBean
import com.dalvovia.android.game.data.HurtListBean
import com.dalvovia.android.game.data.HurtingBean
import com.dalvovia.android.game.data.OrderNewData
import com.dalvovia.android.game.data.PayStatuBean
import com.dalvovia.android.game.data.RechargeListBean
import com.dalvovia.android.invite.data.InviteFriendBean
import com.dalvovia.android.invite.data.InviteFriendListBean
import com.dalvovia.android.invite.data.MainShareParams
import com.dalvovia.android.login.data.CodeLoginData
import com.dalvovia.android.login.data.NewWeChatLoginBean
import com.dalvovia.android.splash.data.SplashBaseBean
import com.dalvovia.android.withdraw.data.ChallengeMoneyData
import com.dalvovia.android.withdraw.data.DrawResultBean
import com.dalvovia.android.withdraw.data.GetSignParamBean
import com.dalvovia.android.withdraw.data.RedEnvelopesListBean
import com.dalvovia.android.withdraw.data.WithDrawBaseData
import com.dalvovia.android.work.data.WorkingBaseBean
import com.dalvovia.android.work.data.WorkingVideoCallBackBean
import com.dalvovia.baselibrary.CodeData

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface BaseApiService {


//*****************************************************************************
//*****************************************   登录页相关
    /**
     * 发送手机验证码
     */
    @FormUrlEncoded
    @POST
    fun getVerificationCode(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>

    /**
     * 登录接口
     */
    @FormUrlEncoded
    @POST
    fun mobileBinding(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>

    /**
     * Form-posts the params to the given url like the two login calls above, but the reply is
     * parsed into CodeLoginData rather than CodeData, so that is the type a subscriber receives in
     * onSuccees.
     */
    @FormUrlEncoded
    @POST
    fun codeCheck(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeLoginData>

//*****************************************************************************
//*****************************************   Splash相关

    /**
     * 获取基础数据
     */
    @FormUrlEncoded
    @POST
    fun getBaseData(@Url url: String, @FieldMap params: Map<String, String>): Observable<SplashBaseBean>

//*****************************************************************************
//*****************************************   游戏页相关
    /**
     * 抢福袋数据接口
     */
    @FormUrlEncoded
    @POST
    fun getBraveMenBase(@Url url: String, @FieldMap params: Map<String, String>): Observable<BraveMenBean>

    /**
     * 破壳建筑升级数据
     */
    @FormUrlEncoded
    @POST
    fun getHurtListData(@Url url: String, @FieldMap params: Map<String, String>): Observable<HurtListBean>

    /**
     * 获取首冲数据
     */
    @FormUrlEncoded
    @POST
    fun getFirstRecharge(@Url url: String, @FieldMap params: Map<String, String>): Observable<FirstRechargeBean>

    /**
     * 充值金豆数据
     */
    @FormUrlEncoded
    @POST
    fun getRechargeList(@Url url: String, @FieldMap params: Map<String, String>): Observable<RechargeListBean>

    /**
     * 获得充值状态
     */
    @FormUrlEncoded
    @POST
    fun getPayStatu(@Url url: String, @FieldMap params: Map<String, String>): Observable<PayStatuBean>

    /**
     * 充值二次请求后台
     */
    @FormUrlEncoded
    @POST
    fun createOrderNew(@Url url: String, @FieldMap params: Map<String, String>): Observable<OrderNewData>

    /**
     * 破壳接口
     */
    @FormUrlEncoded
    @POST
    fun setHurting(@Url url: String, @FieldMap params: Map<String, String>): Observable<HurtingBean>

//*****************************************************************************
//*****************************************   更多页和分享
    /**
     * 获得底部说明
     */
    @FormUrlEncoded
    @POST
    fun getExplainData(@Url url: String, @FieldMap params: Map<String, String>): Observable<ExplainBean>

    /**
     * 获得主页分享数据
     */
    @FormUrlEncoded
    @POST
    fun getShareParams(@Url url: String, @FieldMap params: Map<String, String>): Observable<MainShareParams>

//*****************************************************************************
//*****************************************   个人信息相关
    /**
     * 获得个人信息
     */
    @FormUrlEncoded
    @POST
    fun getMyBaseData(@Url url: String, @FieldMap params: Map<String, String>): Observable<MineBaseBean>

    /**
     * 更换头像
     */
    @FormUrlEncoded
    @POST
    fun updateHead(@Url url: String, @FieldMap params: Map<String, String>): Observable<UpdateHeadData>

    /**
     * 头像成功回调
     */
    @FormUrlEncoded
    @POST
    fun CheckHead(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>

    /**
     * 保存个性签名
     */
    @FormUrlEncoded
    @POST
    fun saveInfoData(@Url url: String, @FieldMap params: HashMap<String, String>): Observable<CodeData>

    /**
     * 是否绑定手机
     */
    @FormUrlEncoded
    @POST
    fun getBindBaseData(@Url url: String, @FieldMap params: HashMap<String, String>): Observable<BindBaseData>

    /**
     * 绑定支付宝
     */
    @FormUrlEncoded
    @POST
    fun getBindAlipay(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>

    /**
     * 获得绑定手机验证码
     */
    @FormUrlEncoded
    @POST
    fun getPhoneCode(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>

    /**
     * 获得左侧取消绑定验证码
     */
    @FormUrlEncoded
    @POST
    fun getCode(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>

    /**
     * 三方登录
     */
    @FormUrlEncoded
    @POST
    fun threeLogin(@Url url: String, @FieldMap params: Map<String, String>): Observable<UnBindData>

    /**
     * 解绑三方登录
     */
    @FormUrlEncoded
    @POST
    fun unBindingThird(@Url url: String, @FieldMap params: Map<String, String>): Observable<UnBindData>


//*****************************************************************************
//*****************************************   消息页
    /**
     * 获得消息数据
     */
    @FormUrlEncoded
    @POST
    fun getMessageList(@Url url: String, @FieldMap params: Map<String, String>): Observable<NewsCenterBean>

    /**
     * 获得消息状态
     */
    @FormUrlEncoded
    @POST
    fun getMsgState(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>


//*****************************************************************************
//*****************************************   任务页
    /**
     * 获得任务列表相关数据 （提现任务，激活广告等）
     */
    @FormUrlEncoded
    @POST
    fun getAdvList(@Url url: String, @FieldMap params: Map<String, String>): Observable<TaskRecordData>

//*****************************************************************************
//******************************************   微信登录
    /**
     * 获得老用户返回参数绑定
     */
    @FormUrlEncoded
    @POST
    fun isOlderU(@Url url: String, @FieldMap params: Map<String, String>): Observable<NewWeChatLoginBean>

    /**
     * 获取微信登录绑定手机验证码
     */
    @FormUrlEncoded
    @POST
    fun getOtherUpload(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>

    /**
     * 注销
     */
    @FormUrlEncoded
    @POST
    fun getCancellation(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>



//*****************************************************************************
//******************************************   提现页
    /**
     * 获得基础数据
     */
    @FormUrlEncoded
    @POST
    fun getWithDrawBaseInfo(@Url url: String, @FieldMap params: Map<String, String>): Observable<WithDrawBaseData>

    /**
     * 获得提现记录数据
     */
    @FormUrlEncoded
    @POST
    fun getDrawRecordData(@Url url: String, @FieldMap params: Map<String, String>): Observable<ChallengeMoneyData>

    /**
     * 确认提现
     */
    @FormUrlEncoded
    @POST
    fun confirmWithDraw(@Url url: String, @FieldMap params: Map<String, String>): Observable<DrawResultBean>

//*****************************************************************************
//******************************************   合种相关
    /**
     * 获得合种基础数据
     */
    @FormUrlEncoded
    @POST
    fun getWorkingBaseInfo(@Url url: String, @FieldMap params: Map<String, String>): Observable<WorkingBaseBean>

    /**
     * 获得视频拍摄签名
     */
    @FormUrlEncoded
    @POST
    fun getSignParam(@Url url: String, @FieldMap params: Map<String, String>): Observable<GetSignParamBean>

    /**
     * 视频拍摄签名回调
     */
    @FormUrlEncoded
    @POST
    fun getSignCallBack(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>

    /**
     * 合种视频上传成功后接口
     */
    @FormUrlEncoded
    @POST
    fun getVideoCallBack(@Url url: String, @FieldMap params: Map<String, String>): Observable<WorkingVideoCallBackBean>

//*****************************************************************************
//******************************************   约请好友相关

    /**
     * 约请好友基础数据
     */
    @FormUrlEncoded
    @POST
    fun getInviteBaseInfo(@Url url: String, @FieldMap params: Map<String, String>): Observable<InviteFriendBean>

    /**
     * 获得活动列表
     */
    @FormUrlEncoded
    @POST
    fun getInviteList(@Url url: String, @FieldMap params: Map<String, String>): Observable<InviteFriendListBean>

//*****************************************************************************
//******************************************   结束页

    /**
     * 获得红包列表
     */
    @FormUrlEncoded
    @POST
    fun getRedEnvelopesData(@Url url: String, @FieldMap params: Map<String, String>): Observable<RedEnvelopesListBean>

    /**
     * 版本检查
     */
    @FormUrlEncoded
    @POST
    fun delVersionCheck(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>

    /**
     * 获得解绑微信信息
     */
    @FormUrlEncoded
    @POST
    fun reBindingThird(@Url url: String, @FieldMap params: Map<String, String>): Observable<UnBindData>

    /**
     * 获得二次绑定微信信息
     */
    @FormUrlEncoded
    @POST
    fun getComBind(@Url url: String, @FieldMap params: Map<String, String>): Observable<CodeData>
}

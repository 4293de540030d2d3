// A plain stand-in of the app's backend, for tests and the start command only: an in-memory
// MockWebServer on 127.0.0.1 that answers the /IFS/... form POSTs with {"status","msg","data"}
// computed from the request and a small state, and serves tiny HTML pages and images for any
// other path. It is not the real service and holds no real data.
package com.dalvovia.server

import com.google.gson.GsonBuilder
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.math.BigDecimal
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger

/** One account. Amounts: golds = 萌币, redcoupons = 红包券 (100 = 1 元, the withdrawable balance). */
class User(val userid: Long, base: String) {
    var token = UUID.randomUUID().toString().replace("-", "")
    var phone = ""
    var wechat = ""
    var wechatName = ""
    var nickname = "玩家$userid"
    var headimg = "$base/img/head.png"
    var golds = 0L
    var redcoupons = 0L
    var energy = 0
    var alipay = ""
    var alipayName = ""
    var master = 0L
    var inviteGolds = 0L
    var applyLogout = false
    var level = 1
    var hp = StubServer.mhp(1)
    var tasksDone = 0
    val taskCount = HashMap<Int, Int>()
    val taskLast = HashMap<Int, Long>()
    val goldsFlow = ArrayList<Map<String, Any>>()
    val couponFlow = ArrayList<Map<String, Any>>()
    val withdrawals = ArrayList<Map<String, Any>>()
    val hurts = ArrayList<Map<String, Any>>()
    val messages = ArrayList<MutableMap<String, Any>>()
    val feedbacks = ArrayList<Map<String, Any>>()
}

/** start() gives "http://127.0.0.1:PORT"; point ProjectConfig.BASE_URL at it and MAIN_H5_URL at it + H5_HOME. */
object StubServer {
    const val H5_HOME = "/Page/Manor/index.aspx"
    private const val VERSION_CODE = 8
    private val MODES = listOf("普通攻击", "跳劈", "重击", "暴击")
    private val RATE = doubleArrayOf(0.53, 0.27, 0.19, 0.035)
    private val MULTIPLE = doubleArrayOf(2.0, 3.6, 5.2, 13.0)
    private val MONSTERS = listOf("史莱姆", "野狼", "石像鬼", "火焰龙", "魔王")
    private val AMOUNTS = listOf(0.3, 1.0, 5.0, 10.0, 20.0, 50.0)
    private class Task(val id: Int, val title: String, val award: Long, val energy: Int, val coolSec: Int, val limit: Int, val vcodetype: Int)
    private val TASKS = listOf(Task(1, "看视频领萌币", 500, 1, 30, 10, 3), Task(2, "看激励视频得能量", 300, 3, 60, 5, 1), Task(3, "看广告视频领萌币", 400, 2, 60, 5, 2))
    private class Pack(val ctype: Int, val golds: Long, val price: String)
    private val PACKS = listOf(Pack(1, 10000, "6"), Pack(2, 60000, "30"), Pack(3, 150000, "68"), Pack(4, 400000, "168"))
    private val FIRST = Pack(9, 30000, "1")
    private class Order(val userid: Long, val pack: Pack) { var paid = false; var credited = false }
    private val PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    @Volatile
    private var server: MockWebServer? = null

    /** While true the backend is out of service: every request gets HTTP 503 (for the app's error views and retry). */
    @Volatile
    var down = false
    private var base = ""
    private var seq = 0L
    private var random = Random(7)
    private val users = ArrayList<User>()
    private val codes = HashMap<String, String>()
    private val uploads = HashMap<String, Pair<Long, ByteArray>>()
    private val views = HashMap<Long, Pair<Long, Int>>()
    private val orders = LinkedHashMap<String, Order>()
    private val drawLog = ArrayList<Map<String, Any>>()

    /** The splash's state: a notice that blocks the app while not empty, the newest release and the oldest still allowed. */
    @Volatile var notice = ""
    @Volatile var latestVersion = VERSION_CODE
    @Volatile var oldestAllowed = 0

    /** Answers that a test puts in place of the backend's own for a path (such as a reply without data). */
    val replies = HashMap<String, Any>()

    fun start(): String {
        shutdown()
        down = false
        synchronized(this) {
            seq = 0
            random = Random(7)
            users.clear(); codes.clear(); uploads.clear(); views.clear(); orders.clear(); drawLog.clear()
            notice = ""; latestVersion = VERSION_CODE; oldestAllowed = 0; replies.clear()
        }
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        val s = MockWebServer()
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        s.start(InetAddress.getByName("127.0.0.1"), 0)
        base = "http://127.0.0.1:${s.port}"
        server = s
        return base
    }

    fun shutdown() {
        val s = server
        server = null
        s?.shutdown()
    }

    /** The last code sent to this phone (login, binding or withdraw SMS), or null. */
    @Synchronized
    fun codeSentTo(phone: String): String? = codes[phone]

    /** The account bound to this phone, to read or change its state (golds, redcoupons, ...). */
    @Synchronized
    fun user(phone: String): User? = users.firstOrNull { it.phone == phone }

    /** The account of this phone, made as a code login would make it (for tests that start logged in). */
    @Synchronized
    fun account(phone: String): User = users.firstOrNull { it.phone == phone } ?: newUser().also { it.phone = phone }

    /** The out_trade_no of the newest order, or null. */
    @Synchronized
    fun lastOrder(): String? = orders.keys.lastOrNull()

    /** Marks an order paid, as the payment provider's notice would; false if there is no such order. */
    @Synchronized
    fun setPaid(outTradeNo: String): Boolean {
        val order = orders[outTradeNo] ?: return false
        order.paid = true
        return true
    }

    fun mhp(level: Int): Long = 10000L * level

    @Synchronized
    private fun answer(r: RecordedRequest): MockResponse {
        if (down) return MockResponse().setResponseCode(503)
        val path = r.path.substringBefore('?')
        if (!path.startsWith("/IFS/")) return serve(path, r)
        val p = r.body.clone().readUtf8().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val reply: Any? = replies[path] ?: when (path) {
            "/IFS/Account/ac_SMS_Send.ashx" -> sendCode(p["mobileNo"], null)
            "/IFS/Account/ac_MobileLogin.ashx" -> codeLogin(p)
            "/IFS/Account/ac_ThirdLogin.ashx" -> wechatLogin(p)
            "/IFS/Account/ac_DeviceAutoLoginNew.ashx" -> splash(auth(p), r)
            "/IFS/AppClick/AC_AppClick.ashx" -> ok()
            else -> {
                val u = auth(p)
                if (u == null) mapOf("status" to 1000, "msg" to "登录已失效，请重新登录") else call(path, u, p)
            }
        }
        if (reply == null) return MockResponse().setResponseCode(404)
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(reply))
    }

    private fun call(path: String, u: User, p: Map<String, String>): Any? = when (path) {
        "/IFS/BaseData/UserVersionRecord.ashx" -> ok()
        "/IFS/Invite/Invite_ImageInfo.ashx" -> ok(mapOf(
            "activeinfo" to listOf(mapOf("downHeadImgUrl" to u.headimg, "downImgTimestamp" to "1", "downImgUrl" to img("share_active"))),
            "inviteinfo" to listOf(share(u) + mapOf("downImgTimestamp" to "1", "downImgUrl" to img("share_invite")))))
        "/IFS/MyCenter/MyCenter_Index.ashx" -> ok(mapOf("userinfo" to listOf(mine(u)),
            "bannerlist" to listOf(mapOf("imgurl" to img("banner"), "click" to "/Page/Help/Strategy.html", "ctype" to 1))))
        "/IFS/MyCenter/MyCenter_GetHeadImg.ashx" -> uploadHead(u, p["updateValue"].orEmpty())
        "/IFS/MyCenter/MyCenter_HeadImgCheck.ashx" -> checkHead(u, p["headimg"].orEmpty())
        "/IFS/MyCenter/MyCenter_UpdateUserInfo.ashx" -> saveInfo(u, p["type"], p["content"].orEmpty())
        "/IFS/MyCenter/MyCenter_BindInfo.ashx" -> ok(mapOf("userinfo" to listOf(mapOf("userid" to u.userid,
            "chatstatus" to flag(u.wechat.isNotEmpty()), "chatname" to u.wechatName, "mobilestatus" to flag(u.phone.isNotEmpty()),
            "mobileno" to u.phone, "headimg" to u.headimg, "nickname" to u.nickname, "qqstatus" to 0, "qqname" to ""))))
        "/IFS/WithdrawDeposit/wd_Withdraw_BindAlipay.ashx" -> bindAlipay(u, p["bankcode"].orEmpty(), p["cname"].orEmpty())
        "/IFS/BaseData/GetMobileCode.ashx" ->
            if (users.any { it.phone == p["mobileNo"] && it !== u }) fail("该手机号已绑定其他账号") else sendCode(p["mobileNo"], null)
        "/IFS/Account/ac_MobileBindCommit.ashx" -> bindPhone(u, p["mobileNo"].orEmpty(), p["authCode"])
        "/IFS/Account/ad_BindThirdLogin.ashx" -> bindWechat(u, p)
        "/IFS/Account/ac_SendSMS.ashx" -> sendCode(p["mobileno"], u)
        "/IFS/Account/ad_UnBindThirdLoginNew.ashx" -> unbindWechat(u, p["mobileno"].orEmpty(), p["code"])
        "/IFS/MyCenter/MyCenter_MessageList.ashx" -> messages(u)
        "/IFS/WithdrawDeposit/wd_Withdraw_SMSCheck.ashx" ->
            if (u.phone.isEmpty() || p["mobileno"] != u.phone) fail("请先绑定手机号") else ok(msg = "请输入短信验证码")
        "/IFS/MyCenter/MyCenter_GoldsFlow.ashx" -> ok(mapOf("items" to page(u.goldsFlow, p["pageno"], p["pagesize"])))
        "/IFS/MyCenter/MyCenter_ProblemUpload.ashx" -> feedback(u, p)
        "/IFS/Account/ac_UserApplyLogout.ashx" -> cancel(u)
        "/IFS/MyCenter/MyCenter_ComBind.ashx" -> bindMaster(u, p["comuserid"].orEmpty())
        "/IFS/Invite/Invite_InviteBind.ashx" -> bindMaster(u, p["code"].orEmpty())
        "/IFS/WithdrawDeposit/rc_Withdraw_BaseInfo.ashx" -> drawBase(u)
        "/IFS/MyCenter/MyCenter_ChangeMoney.ashx" -> ok(mapOf("items" to page(u.withdrawals, p["pageno"], p["pagesize"])))
        "/IFS/WithdrawDeposit/rc_Withdraw_Alipay.ashx" -> withdraw(u, p)
        "/IFS/MyCenter/MyCenter_RedCouponFlow.ashx" -> ok(mapOf("items" to page(u.couponFlow, p["pageno"], p["pagesize"])))
        "/IFS/ThirdCenter/TC_ThirdCenter.ashx" -> ok(mapOf(
            "userinfo" to listOf(mapOf("golds" to u.golds, "energy" to u.energy, "note" to "完成任务可获得<font color='#FE6040'>萌币</font>和能量")),
            "tasklist" to TASKS.map { task(u, it) }, "banner" to listOf(mapOf("imgurl" to img("work_banner"), "ctype" to 1, "click" to "/Page/Help/Strategy.html")),
            "cpalist" to listOf(mapOf("imgurl" to img("cpa1"), "adname" to "试玩领红包", "dismoney" to 20000, "isfastaward" to 1))))
        "/IFS/VideoBack/VB_OpenVideo_App.ashx" -> openVideo(u, p["type"])
        "/IFS/VideoBack/VB_Back_ThirdTask.ashx" -> videoDone(u, p["fid"])
        "/IFS/Invite/Invite_InviteInfo.ashx" -> inviteBase(u)
        "/IFS/Invite/Invite_FriendList.ashx" -> friendList(u, p["type"] == "1")
        "/IFS/Warrior/W_WarCenter.ashx" -> ok(mapOf("headimg" to u.headimg, "golds" to u.golds.toString(), "usergolds_str" to num(u.golds),
            "clevel" to u.level, "mleve" to u.level, "mtitle" to monster(u.level), "mhp" to mhp(u.level), "lastmhp" to u.hp,
            "percentage" to percent(u), "helpurl" to "$base/Page/Help/Warrior.html"))
        "/IFS/Warrior/W_Attack.ashx" -> attack(u, p["atype"]?.toIntOrNull() ?: 0, p["amoney"]?.toLongOrNull() ?: 0, p["pnum"]?.toIntOrNull() ?: 0)
        "/IFS/Warrior/W_HurtList.ashx" -> ok(mapOf("list" to page(u.hurts, p["pageindex"], p["pagesize"])))
        "/IFS/Warrior/W_AwardList.ashx" -> ok(mapOf("list" to (1..10).map {
            mapOf("m_title" to monster(it), "m_hp" to mhp(it).toString(), "awardmoney" to "${it * 10}张", "status" to flag(u.level > it))
        }))
        "/IFS/GoldsRecharge/GR_FirstRecharge.ashx" ->
            ok(mapOf("imgurl" to img("first_charge"), "ctype" to FIRST.ctype, "isfirst" to flag(orders.values.none { it.userid == u.userid && it.paid })))
        "/IFS/GoldsRecharge/GR_BaseInfo.ashx" -> ok(mapOf("info" to PACKS.map {
            mapOf("ctype" to it.ctype, "cname" to "${it.golds}萌币", "price" to "¥${it.price}", "imgurl" to img("pack${it.ctype}"), "tipsimg" to "", "status" to 1)
        }))
        "/IFS/GoldsRecharge/GR_CreateOrder_Alipay.ashx" -> createOrder(u, p["ctype"]?.toIntOrNull())
        "/IFS/GoldsRecharge/GR_User_PayStatus.ashx" -> payStatus(u, p["out_trade_no"]?.let { orders[it] })
        else -> null
    }

    // ---------------------------------------------------------------- shared helpers
    private fun ok(data: Any? = null, msg: String = "成功"): Map<String, Any?> = mapOf("status" to 0, "msg" to msg, "data" to data)

    private fun fail(msg: String): Map<String, Any?> = mapOf("status" to -9, "msg" to msg)

    private fun auth(p: Map<String, String>): User? = users.firstOrNull { it.userid.toString() == p["userid"] && it.token == p["token"] }

    private fun flag(b: Boolean) = if (b) 1 else 0

    private fun img(name: String) = "$base/img/$name.png"

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())

    private fun num(n: Long): String = if (n >= 10000) String.format(Locale.US, "%.2f万", n / 10000.0) else n.toString()

    private fun yuan(v: Double): String = BigDecimal.valueOf(v).stripTrailingZeros().toPlainString()

    private fun monster(level: Int) = "Lv.$level ${MONSTERS[(level - 1) % MONSTERS.size]}"

    private fun percent(u: User) = String.format(Locale.US, "%.2f%%", u.hp * 100.0 / mhp(u.level))

    /** Newest first, pages counted from 1, each row numbered (rn). */
    private fun page(list: List<Map<String, Any>>, no: String?, size: String?): List<Map<String, Any>> {
        val n = maxOf(no?.toIntOrNull() ?: 1, 1)
        val s = maxOf(size?.toIntOrNull() ?: 20, 1)
        return list.asReversed().drop((n - 1) * s).take(s).mapIndexed { i, row -> row + ("rn" to (n - 1) * s + i + 1) }
    }

    fun addGolds(u: User, n: Long, why: String) {
        u.golds += n
        u.goldsFlow.add(mapOf("fname" to why, "itime" to now(), "golds" to n))
    }

    private fun addCoupons(u: User, n: Long, why: String) {
        u.redcoupons += n
        u.couponFlow.add(mapOf("ftype" to 1, "fname" to why, "redcoupons" to (if (n > 0) "+$n" else "$n"), "redtype" to (if (n > 0) 1 else 2), "itime" to now()))
    }

    fun message(u: User, title: String, text: String, clickinto: String = "") {
        u.messages.add(mutableMapOf("mid" to ++seq, "title" to title, "message" to text, "status" to 0, "itime" to now(), "ctype" to 1, "clickinto" to clickinto))
    }

    private fun share(u: User): Map<String, Any> = mapOf("shareTitle" to "一起来庄园", "shareDes" to "养小鸡、打怪兽、领红包",
        "imgUrl" to img("share_logo"), "shareTxt" to "我在庄园等你，邀请码${u.userid}", "shareUrl" to "$base/Page/Invite/index.html?code=${u.userid}",
        "wxShareType" to 2, "wxCircleShareType" to 1, "qqShareType" to 2, "qrId" to u.userid, "qrHeadImage" to img("qr_head"),
        "qrNickname" to u.nickname, "downTitle" to u.nickname, "downTip" to "扫码加入庄园", "downColor" to "#FE6040", "downHeadImgUrl" to u.headimg)

    private fun checkCode(phone: String, code: String?): Boolean {
        if (phone.isEmpty() || code.isNullOrEmpty() || codes[phone] != code) return false
        codes.remove(phone)
        return true
    }

    // ---------------------------------------------------------------- entry
    /** Without [owner] any valid phone gets a code; with it, only the owner's bound phone. */
    private fun sendCode(phone: String?, owner: User?): Any {
        if (phone == null || !phone.matches(Regex("1\\d{10}"))) return fail("请输入正确的手机号")
        if (owner != null && phone != owner.phone) return fail("手机号与绑定手机号不一致")
        codes[phone] = String.format(Locale.US, "%06d", random.nextInt(1000000))
        return ok(msg = "验证码已发送")
    }

    private fun newUser(): User {
        val u = User(100000L + users.size + 1, base)
        users.add(u)
        addGolds(u, 10000, "新人奖励")
        addCoupons(u, 30, "新人红包")
        message(u, "欢迎来到庄园", "新人奖励<font color='#FE6040'>10000</font>萌币和30张红包券已到账")
        return u
    }

    private fun codeLogin(p: Map<String, String>): Any {
        val phone = p["mobileno"].orEmpty()
        if (!checkCode(phone, p["verificationcode"])) return fail("验证码错误")
        val u = users.firstOrNull { it.phone == phone } ?: newUser().also { it.phone = phone }
        u.token = UUID.randomUUID().toString().replace("-", "")
        return ok(mapOf("pwd" to "", "token" to u.token, "userid" to u.userid, "userName" to u.nickname, "mobileno" to u.phone), "登录成功")
    }

    private fun wechatLogin(p: Map<String, String>): Any {
        val key = p["unionid"].orEmpty().ifEmpty { p["openid"].orEmpty() }
        if (key.isEmpty()) return fail("微信授权失败")
        val u = users.firstOrNull { it.wechat == key } ?: newUser().also {
            it.wechat = key
            it.wechatName = p["nickName"].orEmpty()
            it.nickname = it.wechatName.ifEmpty { it.nickname }
            it.headimg = p["headImgurl"].orEmpty().ifEmpty { it.headimg }
        }
        u.token = UUID.randomUUID().toString().replace("-", "")
        return ok(mapOf("token" to u.token, "userid" to u.userid, "isjump" to flag(u.phone.isEmpty())), "登录成功")
    }

    private fun splash(u: User?, r: RecordedRequest): Any {
        val clientVersion = r.getHeader("appversionid")?.toIntOrNull() ?: VERSION_CODE
        return ok(mapOf(
            "checked" to listOf(mapOf("type" to flag(notice.isNotEmpty()), "qq" to "123456789")),
            "text" to listOf(mapOf("agrurl" to "$base/Page/Help/Agreement.html", "content" to notice, "title" to "")),
            "versioncheck" to listOf(mapOf("version" to "2.0.${latestVersion - 7}", "note" to listOf("修复已知问题"),
                "upgrade" to (if (clientVersion < oldestAllowed) 2 else flag(clientVersion < latestVersion)), "url" to "$base/download/app.apk")),
            "login" to listOf(mapOf("status" to (if (u != null) 0 else 10)))))
    }

    // ---------------------------------------------------------------- center
    private fun mine(u: User): Map<String, Any> {
        val m = users.firstOrNull { it.userid == u.master }
        return mapOf("userid" to u.userid, "headimg" to u.headimg, "nickname" to u.nickname, "golds" to u.golds,
            "money" to u.redcoupons / 100.0, "hbmoney" to yuan(u.redcoupons / 100.0), "redcoupons" to u.redcoupons,
            "infocnt" to u.messages.count { it["status"] == 0 }, "isinvite" to flag(m != null), "isinviteshow" to 1,
            "invitetips" to (if (m != null) "已绑定" else "填写邀请码得1000萌币"), "methodurl" to "", "isapplylogout" to flag(u.applyLogout),
            "comuserid" to (m?.userid ?: 0L), "comusername" to (m?.nickname ?: ""), "comuserimg" to (m?.headimg ?: ""))
    }

    private fun uploadHead(u: User, base64: String): Any {
        if (base64.isEmpty()) return fail("图片为空")
        val name = "head_${u.userid}_${++seq}.jpg"
        uploads[name] = Pair(u.userid, Base64.getMimeDecoder().decode(base64))
        return ok(mapOf("fileName" to name))
    }

    private fun checkHead(u: User, name: String): Any {
        if (uploads[name]?.first != u.userid) return fail("头像不存在")
        u.headimg = "$base/upload/$name"
        return ok(msg = "头像修改成功")
    }

    private fun saveInfo(u: User, type: String?, content: String): Any {
        if (type != "1") return fail("不支持的资料类型")
        if (content.isBlank()) return fail("内容不能为空")
        u.nickname = content.trim()
        return ok(msg = "保存成功")
    }

    private fun bindPhone(u: User, phone: String, code: String?): Any {
        if (users.any { it.phone == phone && it !== u }) return fail("该手机号已绑定其他账号")
        if (!checkCode(phone, code)) return fail("验证码错误")
        u.phone = phone
        return ok(msg = "绑定成功")
    }

    private fun bindWechat(u: User, p: Map<String, String>): Any {
        val key = p["unionid"].orEmpty().ifEmpty { p["openid"].orEmpty() }
        if (key.isEmpty()) return fail("微信授权失败")
        if (users.any { it.wechat == key && it !== u }) return fail("该微信已绑定其他账号")
        u.wechat = key
        u.wechatName = p["nickName"].orEmpty()
        return ok(msg = "绑定成功")
    }

    private fun unbindWechat(u: User, phone: String, code: String?): Any {
        if (u.wechat.isEmpty()) return fail("未绑定微信")
        if (phone != u.phone || !checkCode(phone, code)) return fail("验证码错误")
        u.wechat = ""
        u.wechatName = ""
        return ok(msg = "解绑成功")
    }

    /** Lists the messages newest first as they were, then marks them read. */
    private fun messages(u: User): Any {
        val list = u.messages.asReversed().mapIndexed { i, m -> HashMap(m).apply { put("rn", i + 1) } }
        u.messages.forEach { it["status"] = 1 }
        return ok(mapOf("msglist" to list))
    }

    /** Kept per account: description, contacttype, contact and the uploaded images (img1..img3, decoded). */
    private fun feedback(u: User, p: Map<String, String>): Any {
        val description = p["description"].orEmpty()
        if (description.isBlank()) return fail("请描述您的问题")
        u.feedbacks.add(mapOf("description" to description, "contacttype" to p["contacttype"].orEmpty(), "contact" to p["contact"].orEmpty(),
            "images" to listOf("img1", "img2", "img3").mapNotNull { p[it] }.map { Base64.getMimeDecoder().decode(it) }))
        message(u, "反馈已收到", "感谢您的反馈，我们会尽快处理")
        return ok(msg = "提交成功")
    }

    private fun cancel(u: User): Any {
        if (u.applyLogout) return fail("注销审核中")
        u.applyLogout = true
        return ok(msg = "注销申请已提交")
    }

    /** The inviter's id is the last number in the text (an id, "邀请码：id" or a share link). */
    private fun bindMaster(u: User, text: String): Any {
        val id = Regex("\\d+").findAll(text).lastOrNull()?.value?.toLongOrNull()
        val m = users.firstOrNull { it.userid == id } ?: return fail("邀请码不存在")
        if (m === u) return fail("不能填写自己的邀请码")
        if (u.master != 0L) return fail("已填写过邀请码")
        u.master = m.userid
        addGolds(u, 1000, "填写邀请码奖励")
        message(m, "新好友加入", "${u.nickname}填写了您的邀请码，好友完成1个任务即可激活")
        return ok(msg = "绑定成功，获得1000萌币")
    }

    // ---------------------------------------------------------------- money
    private fun bindAlipay(u: User, account: String, name: String): Any {
        if (account.isBlank() || name.isBlank()) return fail("请填写支付宝账号和姓名")
        u.alipay = account
        u.alipayName = name
        return ok(msg = "绑定成功")
    }

    private fun drawBase(u: User): Any {
        val options = AMOUNTS.map {
            val need = Math.round(it * 100)
            mapOf("type" to 1, "money" to yuan(it), "tips" to "", "moneytips" to "需${need}张红包券", "btnname" to "立即提现",
                "iswithdraw" to flag(u.redcoupons >= need), "isallow" to 1, "ismobilecheck" to flag(it >= 5), "redcoupons" to need)
        }
        return ok(mapOf(
            "userinfo" to listOf(mapOf("iswechat" to flag(u.wechat.isNotEmpty()), "isalipay" to flag(u.alipay.isNotEmpty()), "mobileno" to u.phone,
                "money" to u.redcoupons / 100.0, "redcoupons" to u.redcoupons, "codetitle" to "", "codeurl" to "", "codedes" to "",
                "ruleurl" to "", "notes" to "", "cname" to u.alipayName, "bankcode" to u.alipay, "wechatname" to u.wechatName)),
            "withdrawlist" to drawLog.asReversed().take(10), "selectMoney" to options, "wxselectMoney" to options.take(4),
            "inviteMoney" to emptyList<Any>(), "wxinviteMoney" to emptyList<Any>()))
    }

    private fun withdraw(u: User, p: Map<String, String>): Any {
        val amount = AMOUNTS.firstOrNull { it == p["money"]?.toDoubleOrNull() } ?: return fail("请选择提现金额")
        val need = Math.round(amount * 100)
        val alipay = p["wtype"] == "1"
        if (alipay && (u.alipay.isEmpty() || p["account"] != u.alipay)) return fail("请绑定支付宝账号")
        if (!alipay && u.wechat.isEmpty()) return fail("请绑定微信")
        if (amount >= 5 && (p["mobileno"] != u.phone || !checkCode(u.phone, p["code"]))) return fail("验证码错误")
        if (u.redcoupons < need) return fail("红包券不足")
        val money = yuan(amount)
        addCoupons(u, -need, "提现${money}元")
        u.withdrawals.add(mapOf("account" to (if (alipay) u.alipay else u.wechatName), "money" to money, "itime" to now(), "statuscolor" to 0, "statusmsg" to "审核中"))
        drawLog.add(mapOf("title" to "${u.nickname}成功提现${money}元", "headimg" to u.headimg))
        message(u, "提现申请已提交", "您申请提现${money}元，预计1-3个工作日到账", "{\"classname\":\"withdraw.WithDrawRecordActivity\"}")
        return ok(mapOf("type" to flag(u.withdrawals.size == 1), "title" to "提现申请成功", "content" to "预计1-3个工作日到账"), "提现申请成功")
    }

    /** status 1 = can play, 0 = cooling down for distime seconds, 2 = done for today. */
    private fun task(u: User, t: Task): Map<String, Any> {
        val left = ((u.taskLast[t.id] ?: 0L) + t.coolSec * 1000L - System.currentTimeMillis() + 999) / 1000
        val status = if ((u.taskCount[t.id] ?: 0) >= t.limit) 2 else if (left > 0) 0 else 1
        return mapOf("ctype" to 1, "click" to t.id.toString(), "pid" to "0", "key" to "0", "imgurl" to img("task${t.id}"), "title" to t.title,
            "description" to "观看完整视频可得<font color='#FE6040'>${t.award}</font>萌币", "awardgolds" to t.award, "status" to status,
            "distime" to (if (status == 0) left.toInt() else 0), "buttonname" to (if (status == 2) "已完成" else "去完成"))
    }

    private fun openVideo(u: User, type: String?): Any {
        val t = TASKS.firstOrNull { it.id.toString() == type } ?: return fail("任务不存在")
        if (task(u, t)["status"] != 1) return fail("任务暂不可做")
        val fid = ++seq
        views[fid] = Pair(u.userid, t.id)
        return ok(mapOf("fid" to fid, "vcodetype" to t.vcodetype, "msgcode" to "", "msgcode2" to "", "vidcode" to "", "vidcode2" to "", "videourl" to ""))
    }

    private fun videoDone(u: User, fid: String?): Any {
        val id = fid?.toLongOrNull() ?: -1L
        val view = views[id]
        val t = TASKS.firstOrNull { it.id == view?.second }
        if (view == null || view.first != u.userid || t == null) return fail("任务不存在")
        views.remove(id)
        u.taskCount[t.id] = (u.taskCount[t.id] ?: 0) + 1
        u.taskLast[t.id] = System.currentTimeMillis()
        u.energy += t.energy
        addGolds(u, t.award, t.title)
        val m = users.firstOrNull { it.userid == u.master }
        if (++u.tasksDone == 1 && m != null) {
            m.inviteGolds += 2000
            addGolds(m, 2000, "好友${u.nickname}激活奖励")
        }
        return ok(mapOf("awardgolds" to t.award.toString(), "awardenergy" to t.energy.toString(), "awardnote" to "恭喜获得<font color='#FE6040'>${t.award}</font>萌币"))
    }

    // ---------------------------------------------------------------- invite
    private fun inviteBase(u: User): Any {
        val friends = users.filter { it.master == u.userid }
        val active = friends.count { it.tasksDone > 0 }
        fun tiers(vararg n: Int) = n.map { mapOf("id" to it, "title" to "邀请${it}人", "explan" to "奖励${it * 1000}萌币", "status" to (if (active >= it) "已达成" else "")) }
        return ok(mapOf(
            "userinfo" to listOf(mapOf("userid" to u.userid, "img_title" to img("invite_title"), "img_profit" to img("invite_profit"),
                "img_process" to img("invite_process"), "bgimg" to img("invite_bg"), "rulestext" to img("invite_rules"), "inv2text" to "",
                "invitetip" to "每邀请1位好友激活可得<font color='#FE6040'>2000</font>萌币", "invitenum" to friends.size,
                "noactivenum" to friends.size - active, "invnum" to active, "awardgolds" to u.inviteGolds.toString())),
            "inviteinfo" to listOf(share(u)), "list1" to tiers(1, 3, 5), "list2" to tiers(10, 20, 50),
            "biggielist" to users.filter { it.inviteGolds > 0 }.sortedByDescending { it.inviteGolds }.take(10).map { b ->
                mapOf("nickname" to b.nickname, "headimg" to b.headimg, "awardgolds" to b.inviteGolds.toString(),
                    "event" to "邀请了${users.count { it.master == b.userid }}位好友")
            }))
    }

    private fun friendList(u: User, activated: Boolean): Any {
        val friends = users.filter { it.master == u.userid && (it.tasksDone > 0) == activated }
        val waiting = users.count { it.master == u.userid && it.tasksDone == 0 }
        return ok(mapOf(
            "items" to friends.map {
                mapOf("userid" to it.userid, "headimg" to it.headimg, "nickname" to it.nickname, "clickStatue" to 0,
                    "event" to (if (activated) "已激活" else "提醒好友完成<font color='#FE6040'>1个任务</font>即可激活"),
                    "awardgolds" to (if (activated) 2000L else 0L), "awardgolds2" to 0L, "awardhb" to (if (activated) "+2000萌币" else ""), "awardhb2" to "")
            },
            "inviteinfo" to listOf(share(u) + mapOf("uninvitetitle" to (if (waiting > 0) "您有${waiting}位好友待激活" else ""),
                "activeTitle" to u.nickname, "activeTip" to "快来和我一起玩庄园", "activeColor" to "#49B153",
                "activeImgUrl" to img("share_active"), "activeHeadImgUrl" to u.headimg))))
    }

    // ---------------------------------------------------------------- game
    private fun attack(u: User, atype: Int, amoney: Long, pnum: Int): Any {
        if (atype !in 1..4 || amoney <= 0 || pnum !in 1..100) return fail("攻击参数错误")
        val cost = amoney * pnum
        if (cost > u.golds) return fail("当前萌币不足，无法发动攻击")
        var hits = 0
        repeat(pnum) { if (random.nextDouble() < RATE[atype - 1]) hits++ }
        val damage = (amoney * MULTIPLE[atype - 1] * hits).toLong()
        addGolds(u, -cost, "${MODES[atype - 1]}消耗")
        if (damage > 0) addGolds(u, damage, "${MODES[atype - 1]}掉落")
        u.hp -= damage
        var red = 0L
        while (u.hp <= 0) {
            red += u.level * 10L
            u.level++
            u.hp += mhp(u.level)
        }
        if (red > 0) {
            addCoupons(u, red, "击败怪兽奖励")
            message(u, "击败怪兽", "恭喜升到Lv.${u.level}，获得${red}张红包券")
        }
        u.hurts.add(mapOf("imgurl" to img("mode$atype"), "actname" to MODES[atype - 1], "actnum" to "x$pnum",
            "getgolds" to (if (damage > 0) "$damage" else ""), "actgolds" to "-$cost", "itime" to now()))
        return ok(mapOf(
            "info" to listOf(mapOf("getgolds" to "$damage", "getgolds_str" to num(damage), "usergolds" to "${u.golds}", "usergolds_str" to num(u.golds),
                "successnum" to hits, "missnum" to (pnum - hits).toLong(), "spendmoney" to num(cost), "headimg" to u.headimg, "clevel" to u.level,
                "mtitle" to monster(u.level), "mhp" to mhp(u.level), "lastmhp" to u.hp, "percentage" to percent(u), "mleve" to u.level,
                "isuplevel" to flag(red > 0))),
            "dialog" to listOf(mapOf("dialog" to flag(pnum > 1), "uplevel" to flag(red > 0), "redcoupons" to "$red"))))
    }

    private fun createOrder(u: User, ctype: Int?): Any {
        val first = orders.values.none { it.userid == u.userid && it.paid }
        val pack = PACKS.firstOrNull { it.ctype == ctype } ?: FIRST.takeIf { it.ctype == ctype && first }
            ?: return ok(mapOf("type" to "0", "title" to "下单失败", "message" to "该充值项不可用"))
        val no = "T${System.currentTimeMillis()}${++seq}"
        orders[no] = Order(u.userid, pack)
        // The orderInfo built here carries no sign or sign_type field, unlike a real Alipay
        // app-pay order string, which the merchant's server signs before the client hands it to
        // the Alipay SDK. In this stub an order only counts as paid once setPaid is called with
        // its out_trade_no. After that, payStatus credits the pack's golds.
        return ok(mapOf("type" to "1", "out_trade_no" to no, "title" to "", "message" to "",
            "orderInfo" to "app_id=stub&out_trade_no=$no&total_amount=${pack.price}&subject=${pack.golds}萌币"))
    }

    /** 1 = paid (credited once), 0 = not paid yet, -2 = no such order. */
    private fun payStatus(u: User, o: Order?): Any {
        if (o == null || o.userid != u.userid) return ok(mapOf("status" to -2, "title" to "支付失败", "message" to "订单不存在"))
        if (!o.paid) return ok(mapOf("status" to 0, "title" to "未支付", "message" to "订单尚未支付"))
        if (!o.credited) {
            o.credited = true
            addGolds(u, o.pack.golds, "充值")
        }
        return ok(mapOf("status" to 1, "title" to "支付成功", "message" to "获得${o.pack.golds}萌币"))
    }

    // ---------------------------------------------------------------- pages
    private fun serve(path: String, r: RecordedRequest): MockResponse {
        val upload = uploads[path.removePrefix("/upload/")]
        if (upload != null || path.matches(Regex(".*\\.(png|jpg|jpeg|gif)$", RegexOption.IGNORE_CASE))) {
            return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(upload?.second ?: PNG))
        }
        var body = "<h3>${path.substringAfterLast('/')}</h3>"
        if (path == H5_HOME) {
            val u = users.firstOrNull { it.userid.toString() == r.getHeader("userid") && it.token == r.getHeader("token") }
            body = if (u == null) "<h3>庄园</h3><p>请先登录</p>" else "<h3>庄园</h3><p>${u.nickname.replace("<", "&lt;")} 萌币 ${u.golds}</p>" +
                listOf("goMinePage" to "我的", "goWithDrawPage" to "提现", "goInvitePage" to "邀请", "goWorkingCenter" to "打工", "goBraveMenPage" to "勇者")
                    .joinToString("") { "<button onclick=\"android.${it.first}()\">${it.second}</button>" } +
                "<script>if(window.android)android.noticeLoadingComplete('1')</script>"
        }
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>庄园</title></head><body>$body</body></html>")
    }
}

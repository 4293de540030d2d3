package com.dalvovia.android.withdraw.data

import com.dalvovia.baselibrary.CodeData

class WithDrawBaseData : CodeData() {


    /**
     * code : 1
     * message : success
     * data : {"userinfo":[{"codetitle":"点击收款二维码"}],"selectMoney":[{"money":100},{"money":200},{"money":500},{"money":1000},{"money":5000},{"money":10000},{"money":"自定义"}]}
     */

    var data: DataBean? = null

    /**
     * Each list stays null when the server omits it, so every one needs a null check.
     */
    class DataBean {
        /**
         * A list even though the sample holds only one entry.
         */
        var userinfo: List<UserinfoBean>? = null
        var withdrawlist: List<WithdrawlistBean>? = null
        var selectMoney: List<SelectMoneyBean>? = null
        /**
         * The four option lists share SelectMoneyBean, so a field added there appears in all of
         * them.
         */
        var wxselectMoney: List<SelectMoneyBean>? = null
        var inviteMoney: List<SelectMoneyBean>? = null
        var wxinviteMoney: List<SelectMoneyBean>? = null

        class UserinfoBean {
            /*    iswechat	number	是否微信收款, 1:是/0:否
                ismobilecheck	number	是否手机验证, 1:是/0:否
                isalipay	string	是否支付宝/微信收款, 1:是/0:否
                mobileno	string	手机号码
                money	number	余额
                codetitle	string	置换二维码按钮名称
                codeurl	string	置换二维码链接
                codedes	string	置换二维码描述
                ruleurl	string	活动规则链接
                redcoupons	number	红包金额
                notes	string	充值提现详情提示文字(前台判断长度 当大于23或者46个字符时两行显示)
                cname	string	支付宝联名
                bankcode	string	支付宝登录名
                userbankcode	string	已绑定支付宝账号
                wechatname	string	微信登录名
                userwechatname	string	已绑定微信登录名*/

            var iswechat: Int = 0 //iswechat	number	是否微信收款, 1:是/0:否
            var isalipay: Int = 0 //isalipay	string	是否支付宝/微信收款, 1:是/0:否
            var mobileno: String? = null //mobileno	string	手机号码
            /**
             * Balance is parsed as Double, while redcoupons below is a whole-number Long.
             */
            var money: Double = 0.0 //money	number	余额
            var codetitle: String? = null //codetitle	string	置换二维码按钮名称
            var codeurl: String? = null //codeurl	string	置换二维码链接
            var codedes: String? = null //codedes	string	置换二维码描述
            var ruleurl: String? = null //ruleurl	string	活动规则链接
            /**
             * An amount here, but the same name in SelectMoneyBean is a 0/1 flag.
             */
            var redcoupons: Long = 0 //redcoupons	number	红包金额
            var notes: String? = null //notes	string	充值提现详情提示文字(前台判断长度 当大于23或者46个字符时两行显示)
            var cname: String? = null //cname	string	支付宝联名
            var bankcode: String? = null //bankcode	string	支付宝登录名
            var wechatname: String? = null //wechatname	string	微信登录名

        }

        class WithdrawlistBean {
            /*
            *  title	string	恭喜单笔充值(提现)200.0元
            headimg	string	提现用户头像url*/
            var title: String? = null
            var headimg: String? = null
        }

        /**
         * Shared by selectMoney, wxselectMoney, inviteMoney and wxinviteMoney.
         */
        class SelectMoneyBean {
//            money	number	若money为数字  iswithdraw  0：取消选择时，提现金额不可点击   ；
//    redcoupons	number	是否显示红包 1:是/0:否
            /* "money": "800",
                        "itime": "06-21 22:59",
                        "tips": "提现到账2快速到账",
                        "moneytips": "加赠 800 / 80元",
                        "btnname": "申请提现",
                        "iswithdraw": 1,
                        "redcoupons": 0,
                        "isallow": 1*/
            /*  money	number	可提现金额
                itime	string	引入时间
          tips	string	到账提示
                moneytips	string	钱包说明提示
          btnname	string	按钮名称
              iswithdraw	number	是否可点击提现,1:可点击/0:按钮颜色为黄色,不可点击*/

            var type: Int = 0
            /**
             * Kept as String because the sample list mixes numbers such as 100 with a non-numeric
             * custom-amount entry.
             */
            var money: String? = null //money	number	可提现金额
            var tips: String? = null//tips	string	到账提示
            var moneytips: String? = null//moneytips	string	钱包说明提示
            var btnname: String? = null//btnname	string	按钮名称
            /**
             * Both flags default to 0, so an option missing them counts as not clickable.
             */
            var iswithdraw: Int = 0//iswithdraw	number	是否可点击提现,1:可点击/0:按钮颜色为黄色,不可点击
            var isallow: Int = 0//isallow	number	是否可点击提现,1:可点击/0:按钮颜色为黄色,不可点击
            var ismobilecheck: Int = 0//ismobilecheck	number	是否手机验证, 1:是/0:否
            /**
             * A 0/1 flag for showing the red envelope, not an amount like UserinfoBean.redcoupons.
             */
            var redcoupons: Long = 0//redcoupons	number	是否显示红包 1:是/0:否

            // type	number	不能为0,0为自定义金额,1为选中金额
            var isSelect: Boolean = false;
        }


    }
}

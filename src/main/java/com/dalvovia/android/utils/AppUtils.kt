/*
 * Static helpers in a companion object that read device and SIM identifiers through
 * TelephonyManager, system settings and reflection, convert and measure screen sizes, open web
 * pages, other apps or in-app screens, and move text to and from the clipboard. Each identifier
 * reader tries several sources in turn and returns a string rather than null, falling back to "0",
 * "000000" or "" when nothing is found. getDeviceId relies on getOAID, which reads a value kept on
 * BaseApplication or stored under "oaid" by SPUtil. The methods keep no state of their own, so
 * they can be called in any order.
 */
package com.dalvovia.android.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast

import com.dalvovia.android.base.BaseApplication

import org.json.JSONObject

class AppUtils {
    companion object{
        /**
         * Returns true only when the first task from getRunningTasks(1) has this activity's class
         * as its top activity and the activity is not finishing; a null activity, an empty class
         * name or an empty task list gives false.
         */
        fun isForeground(activity: Activity?): Boolean {
            if (activity != null) {
                val className = activity.javaClass.name
                if (TextUtils.isEmpty(className)) {
                    return false
                }
                val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val list = am.getRunningTasks(1)
                if (list != null && list.size > 0) {
                    val cpn = list[0].topActivity
                    if (className == cpn!!.className && !activity.isFinishing) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Maps the SIM operator code to "1", "2" or "3" for the codes listed below, with three
         * codes sharing "1"; any other code, or a null one, leaves the default "0".
         */
        fun getSimType(context: Context):String{
            val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val iNum = telManager.simOperator
            var simType = "0"
            if (iNum != null) {
                if (iNum == "46000" || iNum == "46002" || iNum == "46007") {
                    //中国移动
                    simType = "1"
                } else if (iNum == "46001") {
                    //中国联通
                    simType = "2"
                } else if (iNum == "46003") {
                    //中国电信
                    simType = "3"
                }
            }
            return simType
        }

        /**
         * Tries, in order, the subscriber id, the SIM operator code, the hidden
         * getSubscriberIdGemini(1), the subscriber id from a second telephony service named by
         * PhoneFactory.getServiceName, and getSimSerialNumber(1), stopping at the first non-empty
         * value. Each reflective step that throws sets the value back to null, so the next step
         * still runs. If every source is empty, or anything in the outer block throws, "000000" is
         * returned.
         */
        fun getImsID(context: Context):String{
            //IMSI
            //这里不用IMEI
            var IMSI: String? = "000000"
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                IMSI = tm.subscriberId
                if (IMSI == null || "" == IMSI) {
                    IMSI = tm.simOperator
                }
                if (IMSI == null || "" == IMSI) {
                    try {
                        val getSubscriberIdGemini = tm.javaClass.getDeclaredMethod("getSubscriberIdGemini", Int::class.javaPrimitiveType)
                        getSubscriberIdGemini.isAccessible = true
                        IMSI = getSubscriberIdGemini.invoke(tm, 1) as String
                    } catch (e: Exception) {
                        IMSI = null
                    }

                }
                if (IMSI == null || "" == IMSI) {
                    try {
                        val c = Class.forName("com.android.internal.telephony.PhoneFactory")
                        val m = c.getMethod("getServiceName", String::class.java, Int::class.javaPrimitiveType!!)
                        val serviceName = m.invoke(c, Context.TELEPHONY_SERVICE, 1) as String
                        val tm1 = context.getSystemService(serviceName) as TelephonyManager
                        IMSI = tm1.subscriberId
                    } catch (e: Exception) {
                        IMSI = null
                    }

                }
                if (IMSI == null || "" == IMSI) {
                    try {
                        val getSimSerialNumber = tm.javaClass.getDeclaredMethod("getSimSerialNumber", Int::class.javaPrimitiveType)
                        getSimSerialNumber.isAccessible = true
                        IMSI = getSimSerialNumber.invoke(tm, 1) as String
                    } catch (e: Exception) {
                        IMSI = null
                    }

                }
                if (IMSI == null || "" == IMSI) {
                    IMSI = "000000"
                }
            } catch (e: Exception) {
                IMSI = "000000"
            }

            return IMSI ?: "000000"
        }
        fun getDeviceId(context: Context): String {
            var deviceId: String? = ""
            val phone = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // The telephony device id is read only up to API 28 (P). Newer versions go straight to
            // OAID.
            // Without the phone-state permission it is left empty.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                deviceId = try { phone.deviceId } catch (e: SecurityException) { "" }
            }


            // phone.deviceId may also return null; TextUtils.isEmpty treats null and "" alike, so
            // either case falls through to OAID and then to ANDROID_ID.
            if (TextUtils.isEmpty(deviceId)){
                 deviceId = getOAID()
            }

            if (TextUtils.isEmpty(deviceId)){
                deviceId =
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            }
             // A null ANDROID_ID is logged and returned as "", so callers never get null.
             LogUtils.d("BaseApplication", "设备号:${deviceId ?: ""}")
            return deviceId ?: ""
        }

        /**
         * Prefers the in-memory BaseApplication.oaid and falls back to the stored "oaid" value
         * when it is empty; the result is never null.
         */
        fun getOAID(): String {
            var oaid:String? = BaseApplication.oaid
            if (TextUtils.isEmpty(oaid)) oaid = SPUtil.getString("oaid")
            if (TextUtils.isEmpty(oaid)) oaid =""
            return oaid ?: ""
        }

        /**
         * Calls getImei(pos) on TelephonyManager by reflection, with pos as the slot index; any
         * exception, such as a missing method or a denied permission, is swallowed and "" is
         * returned.
         */
        fun getIMEI(context: Context,pos:Int): String {
            var imei = ""
            try {
                val phone = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val method = phone.javaClass.getMethod("getImei", Int::class.java)
                imei = method.invoke(phone, pos).toString()
            }catch (e: Exception){
            }

            return imei
        }

        /**
         * Calls the declared no-argument getMeid by reflection; any Throwable, not only Exception,
         * is ignored and "" is returned.
         */
        fun getMEID(context: Context): String {
            var meid = ""
            val phone = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                val method = phone.javaClass.getDeclaredMethod("getMeid")
                meid = method.invoke(phone).toString()
            } catch (ignored: Throwable) {
            }

            return meid
        }

        /**
         * doc 获取宽度
         */
        fun getWidth(context: Context):Int{
            val dm = context.resources.displayMetrics
            return dm.widthPixels
        }

        /**
         * doc 获取高度
         */
        fun getHeigth(context: Context):Int{
            val dm = context.resources.displayMetrics
            return dm.heightPixels
        }

        /**
         * The manufacturer is lower-cased in the default locale before comparing, so any
         * capitalization of the name matches.
         */
        fun isXiaoMi(): Boolean =
            Build.MANUFACTURER.toLowerCase() == "xiaomi"


        /**
         * doc dp转换为px
         */
        fun dp2Px(context: Context, dpVal: Float): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10dp
            // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28. This reads the density from the
            // context's resources, while DensityUtil reads it from the system's.
            return (dpVal * context.resources.displayMetrics.density + 0.5f).toInt()
        }


        /**
         * doc 用浏览器打开链接
         */
        fun openWeb(activity: Context, url:String?){
            val it = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
            }
            // resolveActivity returns null when no app can handle the URI, so the chooser is shown
            // only when some handler exists; otherwise a short toast is shown and nothing is
            // started.
            if (it.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(Intent.createChooser(it, "请选择浏览器"))
            } else {
                ToastUtils.toastShortShow(activity, "链接异常!")
            }
        }

        fun openApp(activity: Context, packagename:String?){
            try {
                val localPackageManager = activity.packageManager
                // A null packagename throws at !! and is caught, so it shows the same "not
                // installed" toast as any other failure to start the launch intent.
                activity.startActivity(localPackageManager.getLaunchIntentForPackage(packagename!!))
            } catch (localException: Exception) {
                Toast.makeText(activity, "没有安装", Toast.LENGTH_SHORT).show()
            }
        }
        /**
         * doc 设置自定义字体
         */
        fun  setTextCustomeSize(activity: Context,textView: TextView) {
            // Loads the font from the app's assets on each call and replaces only the TextView's
            // typeface; the text size is left as it was.
            val fontPath = "fonts/DINPRO-MEDIUM.OTF"
            val typeface = Typeface.createFromAsset(activity.assets, fontPath)
            textView.typeface = typeface
        }

        /**
         * doc 根据 json 跳转页面，classname 为目标类，其余字段作为参数传入
         */
        fun goNextPager(activity: Activity, jsonString:String?){
            try {
                // Malformed or null JSON, or a class that cannot be found, ends in the catch
                // below, which only prints the stack trace, so no screen opens.
                val data = JSONObject(jsonString)
                var start = ""
                val intent = Intent()
                data.keys()
                    .forEach {
                        when(it){
                            "classname" ->{
                                // "classname" is resolved under com.dalvovia.android. For example,
                                // "ui.MainActivity" opens com.dalvovia.android.ui.MainActivity.
                                // Without this key, the name is just the package prefix and
                                // Class.forName fails.
                                start += data.getString(it)
                            }
                            else -> {
                                // Every key except "classname" becomes a String extra;
                                // JSONObject.getString converts numbers and booleans, so {"id":5}
                                // arrives as "5" and must be read with getStringExtra.
                                intent.putExtra(it, data.getString(it))
                            }
                        }

                    }

                // The class is looked up only after all keys are read, so the order of keys in the
                // JSON does not matter.
                val mainIntent= Class.forName("com.dalvovia.android.$start")
                intent.setClass(activity, mainIntent)
                activity.startActivity(intent)
            } catch (e: Exception) {
               e.printStackTrace()
            }
        }

        /**
         * doc 进入设置页面
         */
        fun goSetting(activity: Activity){
            activity.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
        /**
         * doc 复制
         */
        fun copy(activity: Activity,copy: String,isshow: Boolean){
            val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setText(copy)
            // The toast is optional, so callers that copy silently pass false.
            if (isshow){
                ToastUtils.toastShortShow(activity,"已复制到剪贴板")
            }

        }
        /**
         * doc 获取剪切板数据
         */
        fun getClip(context: Context): String {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = cm.text
            // cm.text is null when the clipboard holds no text, and that case is returned as "".
            return if (data != null) {
                data.toString()
            }else{
                ""
            }
        }
    }


}

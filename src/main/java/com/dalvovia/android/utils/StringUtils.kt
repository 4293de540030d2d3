/*
 * Text helpers for the UI. A type code maps to a URI scheme prefix, a file name is cut from a
 * path, and several methods wrap text in a SpannableString or SpannableStringBuilder so that a
 * keyword is coloured or made clickable. The clickable variants set the styled text on the given
 * TextView themselves and install LinkMovementMethod, which is what routes taps to a
 * ClickableSpan. The highlight-only variant returns the spans for the caller to show, after
 * escapeExprSpecialWord escapes regex metacharacters in the keyword. The remaining helpers format
 * numbers as grouped integers or as two-decimal strings.
 */
package com.dalvovia.android.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.regex.Pattern

class StringUtils {

    /**
     * Receives the tap on a clickable keyword; the overloads that accept it call callBack() from
     * their ClickableSpan.onClick.
     */
    interface CallBack {
        //关键字被点击
        fun callBack()
    }

    companion object {

        /**
         * 加载图片的URL
         * @param type
         */
        fun getFileUrlHead(type: Int): String {
            // A type outside 1 to 5 matches no branch of the when, so the initial empty value is
            // returned unchanged.
            var url = ""
            when (type) {
                //网络图片
                1 -> url = "http://"
                //本地文件图片
                2 -> url = "file://"
                //本地
                3 -> url = "content://"
                //assets目录下
                4 -> url = "assets://"
                //drawable目录下
                5 -> url = "drawable://"
            }
            return url
        }

        /**
         * 从带/ URL中截取文件名称
         * @param url
         * @return
         */
        fun subStringUrl(url: String): String {
            if (TextUtils.isEmpty(url)) {
                return ""
            }
            // lastIndexOf gives -1 when there is no slash, so adding 1 starts the substring at 0
            // and keeps the whole input; for example "a/b/Photo.JPG" has its last slash at 3, so
            // the cut starts at 4 and yields "photo.jpg".
            val lastIndex = url.lastIndexOf("/") + 1
            val name = url.substring(lastIndex)
            // A trailing slash leaves an empty name, which is returned as an empty string; any
            // other name is lower-cased.
            return if (TextUtils.isEmpty(name)) "" else name.toLowerCase()
        }

        /**
         * 转义正则特殊字符
         *
         */
        fun escapeExprSpecialWord(keyword: String): String {
            var keyword=keyword
            if (!TextUtils.isEmpty(keyword)) {
                // The backslash comes first so that it is escaped before the other entries insert
                // their own backslashes; if it came later, those inserted backslashes would be
                // doubled. For example "a+b" becomes "a\+b".
                val fbsArr = arrayOf("\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|")
                for (key in fbsArr) {
                    // replace substitutes every occurrence, so one pass per listed character is
                    // enough.
                    if (keyword.contains(key)) {
                        keyword = keyword.replace(key, "\\" + key)
                    }
                }
            }
            return keyword
        }

        /**
         * 关键字高亮显示
         * @param color 关键字的color
         * @param text 需要高亮的文字
         * @param keyword 关键字
         * @return
         */
        fun matcherSearchTitle(color: Int, text: String, keyword: String?):
                SpannableString {
            val titles = SpannableString(text)
            var keyword=keyword
            // A null keyword is treated as empty, and the escaping lets a literal such as "("
            // compile as a pattern that matches that character.
            keyword = escapeExprSpecialWord(keyword ?: "")
            //在字符串中有对应的关键字才去匹配  不匹配的话像(的特殊字符或去不到正则序列会闪退
            if (escapeExprSpecialWord(text).contains(keyword) && !TextUtils.isEmpty(keyword)) {

                // Any exception from compiling or matching is caught and ignored, and titles keeps
                // whatever spans were already set.
                try {
                    val pattern = Pattern.compile(keyword)
                    val matcher = pattern.matcher(titles)
                    // find() walks the non-overlapping matches from left to right, so every
                    // occurrence is coloured; for example keyword "ab" in "abcab" colours 0 to 2
                    // and 3 to 5.
                    while (matcher.find()) {
                        val start = matcher.start()
                        val end = matcher.end()
                        titles.setSpan(ForegroundColorSpan(color), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } catch (e: Exception) {
                }


            }
            return titles
        }

        /**
         * 关键字点击并高亮显示
         *
         * @param content
         */
        fun matcherSearchTitle(textView: TextView, underline: Boolean, color: String?, callBack: CallBack,
                               content: String, startKeyWord: String?, keywordLength: Int) {

            val style = SpannableStringBuilder(content)

            // Only the first occurrence of startKeyWord gets the span, and its end comes from
            // keywordLength rather than the keyword's own length; for example content "Read the
            // terms now" with key "terms" and length 5 spans 9 to 14.
            val start = content.indexOf(startKeyWord!!)
            val end = start + keywordLength

            style.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    callBack.callBack()
                }

                override fun updateDrawState(ds: TextPaint) {
                    // super sets the default link colour and underline first, and the two
                    // assignments that follow override them, so this call must stay first.
                    super.updateDrawState(ds)
                    //设置高亮颜色
                    ds.color = Color.parseColor(color)
                    // Underline follows the caller's flag. The colour string is parsed on every
                    // draw, so it must be in a form Color.parseColor accepts, such as "#RRGGBB".
                    ds.isUnderlineText = underline
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            textView.highlightColor = Color.TRANSPARENT //设置点击后的颜色为透明，否则会一直出现高亮
            textView.text = style
            // Taps reach ClickableSpan.onClick only through LinkMovementMethod; without it the
            // keyword is drawn coloured but cannot be clicked.
            textView.movementMethod = LinkMovementMethod.getInstance()

        }

        /**
         * 两个关键字高亮显示
         *
         * @param content
         */
        fun matcherDoubleSearchTitle(textView: TextView, color: String,
                               content: String, firststartKey: String, firstkeyLength: Int, doubleStartKey: String, doubleKeyLength: Int) {

            val style = SpannableStringBuilder(content)

            val start = content.indexOf(firststartKey)
            val end = start + firstkeyLength

            // Both spans are ClickableSpans used only for their drawing, with no underline; their
            // onClick bodies are empty, so tapping them does nothing.
            style.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    //设置高亮颜色
                    ds.color = Color.parseColor(color)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {

                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Each key is located on its own by its first occurrence, so the two ranges are
            // independent and may overlap.
            val start1 = content.indexOf(doubleStartKey)
            val end1 = start1 + doubleKeyLength

            style.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    //设置高亮颜色
                    ds.color = Color.parseColor(color)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {

                }
            }, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            textView.highlightColor = Color.TRANSPARENT //设置点击后的颜色为透明，否则会一直出现高亮
            textView.text = style
            textView.movementMethod = LinkMovementMethod.getInstance()

        }

        /**
         * 关键字点击并带下划线高亮显示
         * @param color 关键字的color
         * @param content 全部文字
         * @param startKeyWord 关键字
         * @param keywordLength 关键字长度
         */
        fun matcherSearchTitle(textView: TextView, color: String, callBack: CallBack, content: String, startKeyWord: String, keywordLength: Int) {
            // Works like the TextView overload above, but the keyword is always underlined and
            // startKeyWord cannot be null.
            val style = SpannableStringBuilder(content)
            val start = content.indexOf(startKeyWord)
            val end = start + keywordLength
            style.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    callBack.callBack()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    //设置高亮颜色
                    ds.color = Color.parseColor(color)
                    ds.isUnderlineText = true
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            textView.highlightColor = Color.TRANSPARENT //设置点击后的颜色为透明，否则会一直出现高亮
            textView.text = style
            textView.movementMethod = LinkMovementMethod.getInstance()

        }

        /**
         * 对Long型的数字加逗号
         * @param num
         * @return
         */
        fun formatNum(num: Long): String {
            // NumberFormat.getInstance uses the default locale, so the grouping separator follows
            // that locale; for example 1234567 gives "1,234,567" in an English locale.
            val nf = NumberFormat.getInstance()
            // 格式化以后的小数位数
            nf.setMinimumFractionDigits(0)
            nf.setMaximumFractionDigits(0)
            // 格式化以后的整数位数
            nf.setMaximumIntegerDigits(18)
            // NumberFormat drops high-order digits beyond the maximum of 18 integer digits, so a
            // value with 19 digits, such as Long.MAX_VALUE, keeps only its low 18 digits.
            nf.setMinimumIntegerDigits(0)
            return nf.format(num)
        }

        /**
         * 保留2位小数
         * @param odd
         * @return
         */
        fun formatFolat(odd: Double): String {
            // Rounding uses DecimalFormat's default HALF_EVEN mode; for example 3.14159 gives
            // "3.14" and 0.125 gives "0.12".
            val df = DecimalFormat("0.00")
            var result = df.format(odd)
            // Only an exact zero is turned into "0"; a value such as 0.001 still formats as
            // "0.00", because the test is exact equality with 0.00.
            if (TextUtils.isEmpty(result)) {
                result = "0"
            } else if (0.00 == odd) {
                result = "0"
            }
            return result
        }
    }
}

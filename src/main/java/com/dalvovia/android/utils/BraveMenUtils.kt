/*
 * Formats a remaining balance for display and wraps BigDecimal arithmetic on doubles with fixed
 * rounding. setReduce chooses between a plain number and a figure divided by 10000 with a suffix,
 * and it uses divDouble or divLong to do that division.
 */
package com.dalvovia.android.utils

import java.math.BigDecimal

import kotlin.jvm.JvmStatic

/**
 * doc 金额计算，剩余总额显示
 */
object BraveMenUtils {

    /**
     * Decimal places kept in the middle range of setReduce.
     */
    const val DECIMAL_POINT_NUMBER = 2

     fun setReduce(lastMoney: Long, reduceMoney: Long): String {
        val surplusMoney = lastMoney - reduceMoney
         var countMoney = ""
         // Below 100000, including negatives, the value is formatted as is. From 100000 up to
         // 10000000 it keeps two rounded-up places, so 123456 gives 12.3456 and then "12.35万". At
         // 10000000 and above the quotient is rounded up to a whole number, so 12345678 gives
         // 1234.5678 and then 1235, which is formatted and suffixed.
         countMoney = if (surplusMoney < 100000){
             StringUtils.formatNum(surplusMoney)
         }else if (100000 <= surplusMoney && surplusMoney < 10000000){
             BraveMenUtils.divDouble(surplusMoney.toDouble(), 10000.0, DECIMAL_POINT_NUMBER, BigDecimal.ROUND_UP).toString() + "万"
         }else if (surplusMoney >= 10000000){
            StringUtils.formatNum(divLong(surplusMoney.toDouble(), 10000.0,0,BigDecimal.ROUND_UP)) + "万"
         }else{
             ""
         }
         return countMoney
    }

    @JvmStatic  fun add(d1: Double, d2: Double): Double {
        // valueOf uses the double's shortest string form, so 0.1 stays exactly 0.1; the sum is
        // then cut, not rounded, to two places: 0.1 + 0.225 = 0.325 gives 0.32.
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        return b1.add(b2).setScale(2, BigDecimal.ROUND_DOWN).toDouble()
    }

    @JvmStatic fun sub(d1: Double, d2: Double): Double {
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        return b1.subtract(b2).setScale(2, BigDecimal.ROUND_DOWN).toDouble()
    }

    @JvmStatic fun mul(d1: Double, d2: Double, pointNumber: Int): Double {
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        // ROUND_DOWN truncates toward zero to pointNumber places, for negative products as well as
        // positive ones.
        return b1.multiply(b2).setScale(pointNumber, BigDecimal.ROUND_DOWN).toDouble()
    }

    @JvmStatic fun divLong(d1: Double, d2: Double, pointNumber: Int, flag: Int): Long {
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        // The quotient is rounded to pointNumber places as it is divided, so one that does not
        // terminate is rounded too. flag is a BigDecimal rounding-mode int, where 0 is ROUND_UP.
        return b1.divide(b2, pointNumber, flag).toLong()
    }

    @JvmStatic fun divDouble(d1: Double, d2: Double, pointNumber: Int, flag: Int): Double {
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        return b1.divide(b2, pointNumber, flag).toDouble()
    }
}

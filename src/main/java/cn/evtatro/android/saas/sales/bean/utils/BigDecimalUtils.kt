/*
 * Converts loosely typed numbers (null, boxed primitives, BigInteger, strings) to BigDecimal and
 * runs addition, subtraction, multiplication, division, comparison and rounding on them. Every
 * operation first sends its operands through toBigDecimal, so null, empty strings and a lone "-"
 * count as zero, and unsupported types throw. Every method returning BigDecimal, apart from
 * toBigDecimal itself, returns either zero or a value passed through subZeroAndDot, which keeps at
 * most five fraction digits and drops trailing zeros. The Rounding and Trunc variants first reject
 * a negative scale, then apply HALF_UP or DOWN at that scale before that same formatting. The
 * object holds no state, so calls may come in any order.
 */
package cn.evtatro.android.saas.sales.bean.utils

import android.text.TextUtils
import java.math.BigDecimal
import java.math.BigInteger
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 精度计算 用于解决精度丢失问题
 */
object BigDecimalUtils {

    /**
     * This is the conversion used by every other method here. A BigDecimal input is returned
     * unchanged, with its own scale.
     */
    @JvmStatic
    fun toBigDecimal(object_: Any?): BigDecimal {
        when (object_) {
            null -> {
                return BigDecimal("0")
            }
            is BigDecimal -> {
                return object_
            }
            is BigInteger -> {
                return BigDecimal((object_ as BigInteger?)!!)
            }
            is Float -> {
                // Float and Double go through the double constructor, which keeps the exact binary
                // value. For example, 0.1f becomes 0.100000001490116119384765625, and only the
                // later five-digit formatting in the arithmetic methods shortens it to 0.1.
                return BigDecimal(java.lang.Float.valueOf(object_.toFloat()).toDouble())
            }
            is Double -> {
                return BigDecimal((object_ as Double?)!!)
            }
            is Byte -> {
                return BigDecimal(object_.toInt())
            }
            is Short -> {
                return BigDecimal(object_.toInt())
            }
            is Int -> {
                return BigDecimal((object_ as Int?)!!)
            }
            is Long -> {
                return BigDecimal((object_ as Long?)!!)
            }
            is String -> {
                // Empty text and a bare minus sign both read as zero. Any other string goes to
                // BigDecimal(String), which throws NumberFormatException for text such as "1,000"
                // or " 5".
                return if (TextUtils.isEmpty(object_)) {
                    BigDecimal("0")
                } else if (TextUtils.equals(object_, "-")) {
                    BigDecimal("0")
                } else {
                    BigDecimal((object_ as String?)!!)
                }
            }
            else -> {
                // Any other type, such as Char or a collection, ends here with a RuntimeException.
                throw RuntimeException("Unknown account_id of parameter")
            }
        }
    }

    /**
     * 相加
     */
    @JvmStatic
    fun add(o1: Any?, o2: Any?): BigDecimal {
        val big = toBigDecimal(o1).add(toBigDecimal(o2))
        return subZeroAndDot(big)
    }

    /**
     * 相加
     */
    fun adds(vararg objects: Any?): BigDecimal {
        // Starting from zero means an empty call returns 0, and null arguments add nothing.
        var big = BigDecimal("0")
        for (obj in objects) {
            big = big.add(toBigDecimal(obj))
        }
        return subZeroAndDot(big)
    }

    /**
     * 相加，保留 [scale] 位小数
     */
    @JvmStatic
    fun addRounding(o1: Any?, o2: Any?, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("Passed an invalid or incorrect argument")
        }
        val big = toBigDecimal(o1).add(toBigDecimal(o2))
        // HALF_UP at scale 2 turns 2.345 into 2.35 and -2.345 into -2.35. A scale above 5 shows no
        // extra digits, because subZeroAndDot keeps at most five.
        val bigResult = big.setScale(scale, BigDecimal.ROUND_HALF_UP)
        return subZeroAndDot(bigResult)
    }

    /**
     * 相加，保留 [scale] 位小数，直接舍去多余位
     */
    @JvmStatic
    fun addTrunc(o1: Any?, o2: Any?, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("Passed an invalid or incorrect argument")
        }
        val big = toBigDecimal(o1).add(toBigDecimal(o2))
        // ROUND_DOWN cuts toward zero: at scale 2, 2.349 becomes 2.34 and -2.349 becomes -2.34.
        val bigResult = big.setScale(scale, BigDecimal.ROUND_DOWN)
        return subZeroAndDot(bigResult)
    }

    /**
     * 大于
     */
    @JvmStatic
    fun greaterOther(o1: Any?, o2: Any?): Boolean {
        // BigDecimal.compareTo returns only -1, 0 or 1, so the == 1 test here and the == -1 test
        // in lessOther cover every greater or lesser case.
        return toBigDecimal(o1).compareTo(toBigDecimal(o2)) == 1
    }

    /**
     * 等于
     */
    @JvmStatic
    fun equalsOther(o1: Any?, o2: Any?): Boolean {
        // compareTo ignores scale, so 2.0 and 2.00 are equal here, and null, "" and "-" are all
        // equal to 0.
        return toBigDecimal(o1).compareTo(toBigDecimal(o2)) == 0
    }

    /**
     * 小于
     */
    fun lessOther(o1: Any?, o2: Any?): Boolean {
        return toBigDecimal(o1).compareTo(toBigDecimal(o2)) == -1
    }

    /**
     * 大于等于
     */
    fun greaterOrEqualsOther(o1: Any?, o2: Any?): Boolean {
        return toBigDecimal(o1).compareTo(toBigDecimal(o2)) >= 0
    }

    /**
     * 小于等于
     */
    fun lessOrEqualsOther(o1: Any?, o2: Any?): Boolean {
        return toBigDecimal(o1).compareTo(toBigDecimal(o2)) <= 0
    }

    /**
     * 相减
     */
    @JvmStatic
    fun sub(o1: Any?, o2: Any?): BigDecimal {
        val big = toBigDecimal(o1).subtract(toBigDecimal(o2))
        return subZeroAndDot(big)
    }

    /**
     * 相减
     */
    fun subs(vararg objects: Any?): BigDecimal {
        if (objects.isNotEmpty()) {
            // Starting from twice the first value lets the loop subtract every element, the first
            // included. For subs(10, 3, 2) the steps are 20 - 10 - 3 - 2 = 5. Each sub call
            // reformats to five decimals, so rounding happens after every step.
            var big = mul(objects[0], 2) //获取第1个数的double倍

            for (i in objects.indices) { //用第1个数的double倍，减去队列中第1-i个数，即为所求值
                big = sub(big, objects[i])
            }
            return subZeroAndDot(big)
        }
        return toBigDecimal("0")
    }

    /**
     * 相减，保留 [scale] 位小数，四舍五入
     */
    fun subRounding(o1: Any?, o2: Any?, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("Passed an invalid or incorrect argument")
        }
        val big = toBigDecimal(o1).subtract(toBigDecimal(o2)).setScale(
            scale, BigDecimal.ROUND_HALF_UP
        )
        return subZeroAndDot(big)
    }

    /**
     * 相减，保留 [scale] 位小数，直接舍去多余位
     */
    fun subTrunc(o1: Any?, o2: Any?, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("Passed an invalid or incorrect argument")
        }
        val big = toBigDecimal(o1).subtract(toBigDecimal(o2)).setScale(
            scale, BigDecimal.ROUND_DOWN
        )
        return subZeroAndDot(big)
    }

    /**
     * 相乘
     */
    fun mul(o1: Any?, o2: Any?): BigDecimal {
        val d = toBigDecimal(o1).multiply(toBigDecimal(o2))
        return subZeroAndDot(d)
    }

    /**
     * 相乘
     */
    fun muls(vararg objects: Any?): BigDecimal {
        // Starting from one means an empty call returns 1, and a null argument makes the product
        // 0.
        var big = BigDecimal("1")
        for (obj in objects) {
            big = big.multiply(toBigDecimal(obj))
        }
        return subZeroAndDot(big)
    }

    /**
     * 相乘
     */
    fun mulRoundings(scale: Int, vararg objects: Any?): BigDecimal {
        var big = BigDecimal("1")
        for (obj in objects) {
            // Rounding happens after each factor rather than once at the end. With scale 0 and
            // factors 1.5 and 1.5, the steps are 1 * 1.5 = 1.5 -> 2, then 2 * 1.5 = 3, while the
            // exact product 2.25 would round to 2.
            big = mulRounding(big, obj, scale)
        }
        return subZeroAndDot(big)
    }

    /**
     * 相乘，保留 [scale] 位小数，四舍五入
     */
    fun mulRounding(o1: Any?, o2: Any?, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("Passed an invalid or incorrect argument")
        }
        val big = toBigDecimal(o1).multiply(toBigDecimal(o2)).setScale(
            scale, BigDecimal.ROUND_HALF_UP
        )
        return subZeroAndDot(big)
    }

    /**
     * 相乘，保留 [scale] 位小数，直接舍去多余位
     */
    fun mulTrunc(o1: Any?, o2: Any?, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("Passed an invalid or incorrect argument")
        }
        val big = toBigDecimal(o1).multiply(toBigDecimal(o2)).setScale(
            scale, BigDecimal.ROUND_DOWN
        )
        return subZeroAndDot(big)
    }

    /**
     * 相除
     */
    fun divRounding(o1: Any?, o2: Any?, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("Passed an invalid or incorrect argument")
        }
        // A zero dividend or divisor (including null, empty or "-") returns 0, so divide never
        // sees a zero divisor and never throws ArithmeticException. Otherwise 10 / 3 at scale 2
        // gives 3.33.
        if (equalsOther(o1, "0")) {
            return toBigDecimal("0")
        } else if (equalsOther(o2, "0")) {
            return toBigDecimal("0")
        } else {
            val big = (toBigDecimal(o1).divide(toBigDecimal(o2), scale, BigDecimal.ROUND_HALF_UP))
            return subZeroAndDot(big)
        }
    }

    /**
     * 相除
     */
    fun divTrunc(o1: Any?, o2: Any?, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("Passed an invalid or incorrect argument")
        }
        if (equalsOther(o1, "0")) {
            return toBigDecimal("0")
        } else if (equalsOther(o2, "0")) {
            return toBigDecimal("0")
        } else {
            // ROUND_DOWN truncates the quotient: 2 / 3 at scale 2 gives 0.66, where divRounding
            // gives 0.67.
            val big = (toBigDecimal(o1).divide(toBigDecimal(o2), scale, BigDecimal.ROUND_DOWN))
            return subZeroAndDot(big)
        }
    }

    /**
     * 四舍五入
     */
    fun toRounding(obj: Any?, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("Passed an invalid or incorrect argument")
        }
        // Rounding at a scale above five is followed by the five-digit formatting. For example,
        // 1.23456789 at scale 7 gives 1.2345679, which is then printed as 1.23457.
        val big = toBigDecimal(obj).setScale(
            scale, BigDecimal.ROUND_HALF_UP
        )
        return subZeroAndDot(big)
    }

    /**
     * 直接舍去多余位
     */
    fun toTrunc(obj: Any?, scale: Int): BigDecimal {
        if (scale < 0) {
            throw IllegalArgumentException("Passed an invalid or incorrect argument")
        }
        val big = toBigDecimal(obj).setScale(
            scale, BigDecimal.ROUND_DOWN
        )
        return subZeroAndDot(big)
    }

    /**
     * 格式化 保留5位小数 并去掉末尾多余的0
     */
    fun subZeroAndDot(s: BigDecimal): BigDecimal {
        // 固定使用 '.' 作为小数点，以便结果可被 BigDecimal 解析
        val decimalFormat = DecimalFormat("####0.#####", DecimalFormatSymbols(Locale.US))
        // The pattern allows at most five fraction digits, rounded by DecimalFormat's default
        // HALF_EVEN mode, and prints no grouping separators. So 1.234565 becomes 1.23456, 2.50
        // becomes 2.5 and 3.000 becomes 3. Parsing the text back yields a BigDecimal without
        // trailing zeros.
        return BigDecimal(decimalFormat.format(s).toString())
    }

    /***
     * 取近似值
     * @param obj
     * @param roundingMethod [BigDecimal.ROUND_UP]    向远离零方向舍入
     * [BigDecimal.ROUND_DOWN]  向零方向舍入
     * [BigDecimal.ROUND_CEILING]   向正无限大方向舍入
     * [BigDecimal.ROUND_FLOOR] 向负无限大方向舍入
     * [BigDecimal.ROUND_HALF_UP]   向（距离）最近的一边舍入，如果两边距离相等,则向上舍入
     * [BigDecimal.ROUND_HALF_DOWN] 向（距离）最近的一边舍入，如果两边距离相等,则向下舍入
     * [BigDecimal.ROUND_HALF_EVEN]  向（距离）最近的一边舍入，如果两边距离相等,则向偶数舍入
     * [BigDecimal.ROUND_UNNECESSARY]   计算结果是精确的，不需要舍入模式
     * @param scale
     * @return
     */
    fun toRounding(obj: Any?, roundingMethod: Int, scale: Int): String {
        val bg: BigDecimal = toBigDecimal(obj)
        // Unlike the other methods, this result skips subZeroAndDot and the scale is not checked.
        // So 2.5 with ROUND_HALF_UP at scale 2 gives "2.50", scale -1 turns 123 into "1.2E+2", and
        // ROUND_UNNECESSARY throws ArithmeticException whenever digits would be lost.
        val num = bg.setScale(scale, roundingMethod)
        return num.toString()
    }
}

/*
 * Gives each bus event id a distinct negative number from a counter that is read and then
 * incremented as the properties initialize in order. MODIFY_OWED_ORDER gets -1, and the ids run
 * down to CUSTOMER_CHANGE_PHONE_SUCCESS at -11.
 */
package com.solsarex.saas.easy.rx_bus

/**
 * 常量
 */
object BusConstants {

    /**
     * This counter must stay above the ids, because property initializers run from top to bottom.
     */
    private var totalEvent:Int = 1

    /**
     * 欠款单修改
     */
    var MODIFY_OWED_ORDER = -totalEvent++

    /**
     * 个人中心、修改信息
     */
    var MODIFY_USER_INFO_UPDATE = -totalEvent++

    /**
     * 流水修改
     */
    var MODIFY_COST = -totalEvent++

    /**
     * 客户删除
     */
    var DEL_CUSTOMER = -totalEvent++

    /**
     * 导入客户
     */
    var IMPORT_CUSTOMER = -totalEvent++

    /**
     * 修改客户
     */
    var MODIFY_CUSTOMER = -totalEvent++

    //扫码直接收款查询结果
    var QUERY_PAY_RESULT = -totalEvent++

    //电子签名
    var COMPLETE_SIGNATURE = -totalEvent++

    //扫码订单前往电子签名
    var SEND_ORDER_SIGN_MSG = -totalEvent++

    //送货的扫码前往电子签名
    var SEND_OWNER_ORDER_SIGN_MSG = -totalEvent++

    /**
     * 修改客户电话号码成功
     */
    var CUSTOMER_CHANGE_PHONE_SUCCESS = -totalEvent++
}

/*
 * Carries a single nullable file path, null until assigned.
 */
package com.solsarex.saas.easy.bean.wallet

class AgreementData {
    var filePath: String? = null   //文件路径
}

/*
 * Wraps a BankInfo as a list item or builds a section header from a title.
 */
package com.solsarex.saas.easy.bean.wallet

import com.chad.library.adapter.base.entity.SectionEntity

class BankInfoMutiEntity : SectionEntity<BankInfo> {
    constructor(item: BankInfo) : super(item) {}

    constructor(isHeader: Boolean, header: String?) : super(isHeader, header) {}
}

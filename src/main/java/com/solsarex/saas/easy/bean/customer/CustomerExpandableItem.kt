/*
 * Wraps a customer receipt as an expandable tree: getData makes the top node with type 1026, and
 * the constructor adds one child of type 1135 per detail_list order. Children get no receipt, so
 * they have no children themselves.
 */
package com.solsarex.saas.easy.bean.customer

import com.marshalchen.ultimaterecyclerview.expanx.ExpandableItemData

import java.util.UUID

open class CustomerExpandableItem : ExpandableItemData<CustomerExpandableItem> {
    var customerReceipt: CustomerReceipt? = null
    var customerReceiptOrder: CustomerReceiptOrder? = null

    constructor() {}
    constructor(customerReceipt: CustomerReceipt?, customerReceiptOrder: CustomerReceiptOrder?, type: Int, text: String, path: String, treeDepth: Int) {
        this.type = type
        this.text = text
        uuid = UUID.randomUUID().toString()
        this.path = path
        this.treeDepth = treeDepth
        var lists: MutableList<CustomerExpandableItem?>? = null
        if (customerReceipt != null) {
            lists = ArrayList()
            // j numbers the children from 0, and each child's path is that index as text, e.g. the
            // third detail gets path "2".
            var j = 0
            if (customerReceipt.detail_list != null) {
                for (customerReceiptOrder in customerReceipt.detail_list!!) {
                    lists.add(CustomerExpandableItem(null, customerReceiptOrder, 1135,
                            customerReceiptOrder.order_no ?: "", j++.toString(), 0))
                }
            }
        }
        // Children stay null when no receipt is given, but become an empty list when the receipt
        // has no detail_list.
        children = lists
        this.customerReceipt = customerReceipt
        this.customerReceiptOrder = customerReceiptOrder
    }

    companion object {
        fun getData(customerReceipt: CustomerReceipt?, title: String, path: String): CustomerExpandableItem {
            return CustomerExpandableItem(customerReceipt, null, 1026, title, path, 0)
        }
    }
}

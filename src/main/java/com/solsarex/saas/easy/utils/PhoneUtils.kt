/*
 * Reads phone contacts from the Contacts provider into CustomerInfo name and number pairs,
 * removing the +86 prefix, spaces and dashes from numbers. getContactsSinglePhoneNumber walks the
 * contacts table and runs one extra phone query per contact, returning null when there are no
 * contacts. getAllPhoneContacts reads every phone row in a single query and returns a list, empty
 * when there are none. Querying contacts requires the contacts read permission.
 */
package com.solsarex.saas.easy.utils

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import com.blankj.utilcode.util.LogUtils
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import java.io.IOException

/**
 * Android获取"联系人"
 */
object PhoneUtils {

    /**
     * The phone URI and column names come from ContactsContract, and NUMBER is the phone row's
     * data column.
     */
    private val CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
    private var CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    private var NUMBER = ContactsContract.CommonDataKinds.Phone.DATA1
    private var ID = ContactsContract.Contacts._ID
    private var DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME
    private var HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER


    /**
     * 获取联系人 单个联系人中只存在一个手机号码
     */
    @Throws(IOException::class)
    fun getContactsSinglePhoneNumber(context: Context): List<CustomerInfo>? {
        val resolver = context.contentResolver
        val cursor =
            resolver.query(Uri.parse("content://com.android.contacts/contacts"), null, null, null, null)
        val customerInfoList = mutableListOf<CustomerInfo>()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                //获取联系人ID
                val contactId = cursor.getString(
                    cursor.getColumnIndex(ID)
                )
                //获取联系人的名字
                val contactName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME))
                //获取联系人电话号码的数目
                val phoneCount = cursor.getInt(
                    cursor.getColumnIndex(HAS_PHONE_NUMBER)
                )
                // The selection is built as a string from the contact id. For contacts with
                // numbers, c!! below throws if the provider returns no cursor.
                val c = resolver.query(
                    CONTENT_URI, null,
                    "$CONTACT_ID=$contactId", null, null
                )
                if (phoneCount > 0) {
                    if (phoneCount == 1) {
                        if (c!!.moveToFirst()) {
                            var phoneNumber = c.getString(c.getColumnIndex(NUMBER))
                            // Example: "+86 123-4567" loses "+86", spaces and dashes, giving
                            // "1234567". Here "+86" is removed wherever it appears in the number.
                            phoneNumber =
                                phoneNumber.replace("+86", "").replace(" ", "").replace("-", "")
                            customerInfoList.add(CustomerInfo(contactName, phoneNumber))
                        }
                    } else {
                        if (c!!.moveToFirst()) {
                            do {
                                val phoneNumber = c.getString(c.getColumnIndex(NUMBER))
                                customerInfoList.add(
                                    CustomerInfo(
                                        contactName,
                                        phoneNumber.replace("+86", "").replace(" ", "")
                                            .replace("-", "")
                                    )
                                )
                            } while (c.moveToNext())
                        }
                    }
                    if (c != null) {
                        c.close()
                    }
                } else {
                    if (c != null) {
                        c.close()
                    }
                }
            } while (cursor.moveToNext())
        } else {
            if (cursor != null) {
                cursor.close()
            }
            // Null means the contacts query gave no cursor or no rows. Contacts that exist but
            // have no numbers yield an empty list instead.
            return null
        }
        if (cursor != null) {
            cursor.close()
        }

        return customerInfoList
    }

    /**
     * Each phone row becomes one entry, so a contact with two numbers appears twice and the same
     * name can repeat.
     */
    fun getAllPhoneContacts(context: Context): List<CustomerInfo> {
        val customerInfoList = mutableListOf<CustomerInfo>()
        val cr = context.contentResolver
        val startTime = java.util.Date().time
        val phoneProjection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID
        )
        val cursor =
            cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                phoneProjection,
                null,
                null,
                null
            )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                //获取联系人电话号码
                val mobile =cursor.getString(
                    1)
                //获取联系人的名字
                val name =cursor.getString(
                    2)
                var phoneNumber = mobile
                // Example: "+86 139-1234" becomes " 139-1234" here and skips the leading-86 step
                // because it now starts with a space, ending as "1391234". A number stored as
                // "86139..." without "+" also loses its leading 86.
                phoneNumber =phoneNumber.replace("^(\\+86)".toRegex(), "")
                phoneNumber=phoneNumber.replace("^(86)".toRegex(), "")
                phoneNumber=phoneNumber.replace("-".toRegex(), "")
                phoneNumber=phoneNumber.replace(" ".toRegex(), "")
                phoneNumber=phoneNumber.trim()
                val customerInfo = CustomerInfo()
                customerInfo.name=name
                customerInfo.phone=phoneNumber
                customerInfoList.add(customerInfo)
            }

        }
        if (cursor != null) {
            cursor.close()
        }
        val endTime = java.util.Date().time
        // The time spent on the query and loop is logged at error level.
        LogUtils.e("time used ${endTime - startTime} ms")
        return customerInfoList
    }
}

package com.solsarex.saas.easy.bean

/**
 * One piece of a TextCustomClick text: clickable pieces report their [type].
 */
class TextViewClickBean(val text: String, val isClick: Boolean, val type: Int)

/*
 * Subclasses JCommonService with no overrides, so all behavior comes from that base class.
 */
package com.solsarex.saas.easy.jpush

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()

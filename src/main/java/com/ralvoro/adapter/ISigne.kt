/*
 * Callback that SignedAdapter uses to hand a tapped category to its host, which here is
 * SignedTagActivity.
 */
package com.ralvoro.adapter

import com.bean.SignedBeanList

interface ISigne {
    fun JumpToTag(mSignedBean: SignedBeanList)
}

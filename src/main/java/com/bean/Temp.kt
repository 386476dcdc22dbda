/*
 * Wraps a page of User results together with a page total, and prints both for logging.
 */
package com.bean

class Temp(val list: ArrayList<User>, var pageTotal: Int = 0) {
    override fun toString(): String {
        return "Temp(list=$list, pageTotal=$pageTotal)"
    }
}

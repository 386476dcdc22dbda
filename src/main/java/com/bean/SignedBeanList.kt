/*
 * Holds one list entry: its name, an integer value and an id.
 */
package com.bean

class SignedBeanList(val item_name: String, val item_int: Int, val id: String)

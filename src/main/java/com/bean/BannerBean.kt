/*
 * Holds three banner strings together as one plain data value.
 */
package com.bean

class BannerBean(val banner: String, val banner1: String, val banner2: String)

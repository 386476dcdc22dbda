/*
 * Pairs a hospital's display name with its identifier as one value.
 */
package com.bean

class HomeHospitalBean(val HospitalName: String, val hospitalId: String)

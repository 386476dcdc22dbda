/*
 * Carries the single url field parsed from A054 replies.
 */
package com.evmelor.doctor.online;

class DoctorInteractiveUrl {

    public String url;
}

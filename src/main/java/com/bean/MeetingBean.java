/*
 * Serializable holder of a conference's times, state, ids, access data and linked patient and
 * account.
 */
package com.bean;

import java.io.Serializable;

// 会议信息
public class MeetingBean implements Serializable {
    public String startTime, endTime, conferenceState, role,
subject, conferenceId, conferenceBid, password, accessNumber, size,patientId, remoteTaskId,accountName,accountId,mediaType;

    /**
     * Prints only conferenceId, accessNumber and password; every other field is left out.
     */
    @Override
    public String toString() {
        return "MeetingBean [conferenceId=" + conferenceId + ", accessNumber=" + accessNumber
                + ", password=" + password + "]";
    }

}

/*
 * Parses a byte stream one byte per call into framed MessageBle messages, so a frame spans many
 * calls. The state machine lives in static fields, so only one stream can be parsed at a time. A
 * frame is '[', cmd, two-byte seq, two-byte total length, status, length minus 9 parameter bytes,
 * checksum, ']'. parse returns the message only on the closing ']' and null otherwise.
 */
package com.raldeza;

public class MessageParser {
    /**
     * 数据最大长度
     */
    public static int MSG_MAX_LENGTH = 138;
    private static MessageBle msg;

    enum ParseState {
        STATE_HEAD, STATE_CMD, STATE_SEQ, STATE_LENGTH
        , STATE_STAT, STATE_PARAM, STATE_CHECKSUM, STATE_TAIL
    }

    private static ParseState state = ParseState.STATE_HEAD;
    private static short tempCount = 0;
    /**
     * Holds the two bytes of seq or length; tempCount also indexes the parameter bytes.
     */
    private static short[] temp = new short[2];

    public static MessageBle parse(byte b) {
        switch (state) {
            case STATE_HEAD:
                if (b == (byte) '[') {
                    msg = new MessageBle();
                    state = ParseState.STATE_CMD;
                } else {
                    // Bytes outside a frame are skipped and clear the previous message.
                    msg = null;
                }
                break;
            case STATE_CMD:
                msg.cmd = b;
                state = ParseState.STATE_SEQ;
                break;
            case STATE_SEQ:
                temp[tempCount] = (short) (b & 0xFF);
                tempCount++;
                if (tempCount == 2) {
                    // Low byte first: bytes 0x34, 0x12 give 0x1234.
                    msg.seq = (short) (temp[0] | (temp[1] << 8));
                    tempCount = 0;
                    state = ParseState.STATE_LENGTH;
                }
                break;
            case STATE_LENGTH:
                temp[tempCount] = (short) (b & 0xFF);
                tempCount++;
                if (tempCount == 2) {
                    short l = (short) (temp[0] | (temp[1] << 8));
                    msg.msgLength = l;
                    // The length counts the whole frame, 9 fixed bytes plus parameters, so 12
                    // gives 3 parameter bytes. Values of 0x8000 and up turn negative in the short
                    // and also fail. A rejected length goes back to waiting for '['.
                    if (l < 9 || l >= MSG_MAX_LENGTH) {
                        state = ParseState.STATE_HEAD;
                    } else {
                        msg.param = new byte[l - 9];
                        state = ParseState.STATE_STAT;
                    }
                    tempCount = 0;
                }
                break;
            case STATE_STAT:
                msg.state = b;
                if (msg.param.length > 0) {
                    state = ParseState.STATE_PARAM;
                } else {
                    state = ParseState.STATE_CHECKSUM;
                }
                break;
            case STATE_PARAM:
                msg.param[tempCount] = b;
                tempCount++;
                if (tempCount == msg.param.length) {
                    state = ParseState.STATE_CHECKSUM;
                    tempCount = 0;
                }
                break;
            case STATE_CHECKSUM:
                msg.checksum = b;
                state = ParseState.STATE_TAIL;
                break;
            case STATE_TAIL:
                if (b == (byte) ']') {
                    state = ParseState.STATE_HEAD;
                    return msg;
                } else {
                    // Any other byte drops the frame, and parsing resumes at the next '['.
                    state = ParseState.STATE_HEAD;
                }
                break;
        }
        return null;
    }
}

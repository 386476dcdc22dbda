/*
 * Sends Wi-Fi credentials to a device over TCP and reports whether the device acknowledged them.
 * The caller sets SSID, password and Send callback, then runs the object on a thread. run makes up
 * to five attempts; each opens a socket, writes getData() and waits for a reply containing "OK".
 * isRunning and isResult expose progress and outcome, and finish(isResult) is called once after
 * the loop. getGatewayIP turns the DHCP server address from WifiManager into dotted form.
 */
package com.evmelor.doctor.device.net;

import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import com.raldeza.MessageBle;

public class SendCmd implements Runnable {
    private static final String DEFAULT_GATEWAY_IP = "192.168.4.1";
    private final String mSocketAddr;
    private final int mSocketPort;
    private String mDefautlApSsid;
    private String mDefaultApPwd;
    private BufferedReader mSocketBufferRead;
    private BufferedWriter mSockBufferedWriter;
    public boolean isRunning = true;
    public boolean isResult = false;

    public static String getGatewayIP(WifiManager wifi) {
        return convertIPv4IntToStr(wifi.getDhcpInfo().serverAddress);
    }

    // DhcpInfo holds the address with the first octet in the lowest byte
    private static String convertIPv4IntToStr(int ip) {
        if (ip == 0) {
            return DEFAULT_GATEWAY_IP;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ip & 0xFF).append(".");
        sb.append((ip >> 8) & 0xFF).append(".");
        sb.append((ip >> 16) & 0xFF).append(".");
        sb.append((ip >> 24) & 0xFF);
        return sb.toString();
    }

    public SendCmd(String address, int port) {
        mSocketAddr = address;
        mSocketPort = port;
    }

    public String getmDefautlApSsid() {
        return mDefautlApSsid;
    }

    public void setmDefautlApSsid(String mDefautlApSsid) {
        this.mDefautlApSsid = mDefautlApSsid;
    }

    public String getmDefaultApPwd() {
        return mDefaultApPwd;
    }

    public void setmDefaultApPwd(String mDefaultApPwd) {
        this.mDefaultApPwd = mDefaultApPwd;
    }

    // payload: "ssid,password,crc" with the CRC-8 of "ssid,password" in hex
    public String getData() {
        byte[] content = (mDefautlApSsid + "," + mDefaultApPwd).getBytes();
        // The checksum byte is masked to 0..255 and printed in lowercase hex without padding, so
        // 0x0F appears as "f". For ssid a and password b the payload is "a,b," followed by that
        // hex.
        String crc32 = Integer.toHexString(MessageBle.CRC8.calcCrc8(content) & 0xff);
        StringBuilder sb = new StringBuilder();
        sb.append(mDefautlApSsid).append(",").append(mDefaultApPwd).append(",").append(crc32);
        return sb.toString();
    }

    @Override
    public String toString() {
        // The password is masked because run prints this object.
        return "SendCmd [mSocketAddr=" + mSocketAddr + ", mSocketPort=" + mSocketPort + ", mDefautlApSsid="
                + mDefautlApSsid + ", mDefaultApPwd=******]";
    }

    @Override
    public void run() {
        System.out.println(this);
        isRunning = true;
        // i counts down from 4 to 0, giving five attempts, each starting with a one-second pause.
        for (int i = 5; --i >= 0;) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            Socket socket = null;
            try {
                socket = new Socket(mSocketAddr, mSocketPort);

                try {
                    // Pauses another second after connecting before the reader and writer are
                    // built.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mSocketBufferRead = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
                mSockBufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "utf-8"));

                mSockBufferedWriter.write(getData().toCharArray());

                mSockBufferedWriter.flush();
                // wait for the device's reply, 10 s at most, then try again
                int wait = 20;
                while (!mSocketBufferRead.ready() && --wait >= 0) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // With no reply, the attempt is abandoned; finally still closes the socket before
                // the next try.
                if (!mSocketBufferRead.ready()) {
                    continue;
                }
                char[] buffer = new char[100];

                // A single read of at most 100 chars; unfilled slots stay '\0' in str, which does
                // not affect the "OK" search.
                mSocketBufferRead.read(buffer);
                String str = new String(buffer);
                System.out.println(str + " = string");
                // A reply without "OK" counts as a failed attempt; a reply with it ends the loop
                // with isResult true.
                if (!str.contains("OK")) {
                    isResult = false;
                    continue;
                }
                isResult = true;
                break;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit from the attempt, including continue and break, so each
                // socket is closed.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The fields hold only the last attempt's reader and writer; closing the socket has
        // already closed their streams.
        if (mSocketBufferRead != null) {
            try {
                mSocketBufferRead.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mSockBufferedWriter != null) {
            try {
                mSockBufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // isRunning is cleared before the callback, which runs on the thread that executed run.
        isRunning = false;
        if (mSend != null) {
            mSend.finish(isResult);
        }
    }

    private Send mSend;

    /**
     * Gets true only if some attempt received a reply containing "OK".
     */
    public interface Send {
        public void finish(boolean isSuccess);
    }

    public Send getmSend() {
        return mSend;
    }

    public void setmSend(Send mSend) {
        this.mSend = mSend;
    }

}

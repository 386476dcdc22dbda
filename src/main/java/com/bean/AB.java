/*
 * Serializable holder of two public string fields, AC and ADR, with a no-argument constructor.
 */
package com.bean;

import java.io.Serializable;

public class AB implements Serializable {
    public String AC;
    public String ADR;

    public AB() {

    }
}

/*
 * Pairs a check type code with its display name; toString returns only the name.
 */
package com.bean;

public class CheckItemBean {

    public String checkType;
    public String checkTypeName;

    @Override
    public String toString() {
        return checkTypeName;
    }
}

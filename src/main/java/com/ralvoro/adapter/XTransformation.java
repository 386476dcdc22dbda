/*
 * Base transformation whose defaults return -1 for ints and null for strings.
 */
package com.ralvoro.adapter;

public abstract class XTransformation {

    public int transformToInt(Object data, String parm) {
        return -1;
    }
    public String transform(Object data, String parm) {
        return null;
    }
}

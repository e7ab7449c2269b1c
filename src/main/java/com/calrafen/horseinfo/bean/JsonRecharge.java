/*
 * Response holder with only a code and a message, both kept as Strings.
 */
package com.calrafen.horseinfo.bean;

public class JsonRecharge {

    public String code;
    public String msg;
}

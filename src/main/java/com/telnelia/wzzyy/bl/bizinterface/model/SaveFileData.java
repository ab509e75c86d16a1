/*
 * Holds a message and code as strings, and data as an int that defaults to 0.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

public class SaveFileData {

    public int data;
    public String message;
    public String code;

    public SaveFileData() {
    }
}

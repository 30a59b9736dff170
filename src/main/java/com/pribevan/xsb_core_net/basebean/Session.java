/*
 * ServiceTask sends its id with every request as session_id.
 */
package com.pribevan.xsb_core_net.basebean;

public class Session {
    public String id;
}

package com.pribevan.xsb_core_net.basebean;

/**
 * Base of every payload; score_notify, when the server sends it, is shown as the score toast.
 */
public class BaseResponse implements Cloneable {
    public ScoreNotify score_notify;

    public static class ScoreNotify {
        public String name;
        public int experience;
        public int integral;
    }
}

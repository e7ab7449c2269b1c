/*
 * Response holder with a code, a message and a list of ListData rows; ListData is an inner class,
 * so each row needs an enclosing InvitationListBean to be created.
 */
package com.calrafen.horseinfo.bean;

import java.util.List;

/**
 * 获取邀请码列表
 *
 */
public class InvitationListBean {

    public int code;
    public String msg;
    public List<ListData> list;

    public class ListData {
        public String mobile;// 被邀请电话
        public String status;// 被邀请是否使用
        public String reward;// 奖励码已使用后为已经发送.
    }
}

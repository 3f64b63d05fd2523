/*
 * Wraps one UserInfo.Member in a final field that only the database package can read.
 */
package cn.bradalin.tmred.database;

import cn.bradalin.tmred.bean.UserInfo;

/**
 * 本地保存的一位家庭成员（登录后同步下来的成员信息）。
 */
public class DbMember {

    final UserInfo.Member member;

    DbMember(UserInfo.Member member) {
        this.member = member;
    }
}

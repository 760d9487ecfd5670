/*
 * Plain int settings: one permission value and one per store channel.
 */
package com.pelvenia.color.paint.cn.thirdparty;

public class PermissionConfig {
    public int promission;

    public int xiaomi_new;

    public int huawei_new;

    public int oppo_new;

    public int vivo_new;

    public int yingyongbao_new;
}

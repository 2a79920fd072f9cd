/*
 * Collects app-wide settings: the app IDs of two third-party payment apps and their pay-type
 * codes, shared-preference keys for order data, mutable flags for debug mode, request encryption
 * and play-time limits, and the Chinese notice texts shown to minors about play-time and recharge
 * limits.
 */
package com.evviza.superboys.constant;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    public static final String ALIAPPID = "YOUR_ALIPAY_APP_ID";  //支付宝AppID
    public static final String WEXAPPID = "YOUR_WECHAT_APP_ID"; //微信AppID

    /**
     * These pay-type codes are plain ints, so callers match on the values 2 and 3.
     */
    public static final int PAY_TYPE_ALIPAY = 2;
    public static final int PAY_TYPE_WECHAT = 3;
    public static final String BUNDLE_GAME_PAY_PARAMS = "bundle_game_pay_params";

    /**
     * Mutable and non-final despite its constant-style name, so its contents can change at run
     * time.
     */
    public static List<String> PayPlatform = new ArrayList<>();

    /**
     * Key strings are stored exactly as written, spelling included; changing one would leave
     * values saved under the old key unreachable.
     */
    public static final String SP_CURRENT_ORDER_ID_KEY = "CURRETN_ORDER_ID";
    public static final String SP_ORDER_PAY_PARAMS_KEY = "LOCAL_THIRD_ORDER";
    public static final String SP_ORDER_ID_KEYS = "LOCAL_ORDER_ID";
    //是否是debug模式
    public static boolean isDebug = false;
    //是否加密游戏请求
    public static boolean isEncryptRequest = true;
    //是否开启健康防沉迷
    public static boolean isOpenHealth = false;
    //是否显示防沉迷
    public static boolean isShowLimit = false;

    public static int DEFAULT_LOG = 2;

    public static int OPNE_LOG = 0;

    /**
     * Lists the recharge caps for each age band; TEXT_RECHARGE_8, TEXT_RECHARGE_16 and
     * TEXT_RECHARGE_18 repeat each band on its own.
     */
    public static String TEXT_LOGINVIEW = "实名限制\n如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》、《关于防止未成年人沉迷网络游戏工作的通知》要求，对您有以下限制:\n游戏登录\n未成年人仅可在周五、周六、周日和法定节假日每日20时至21时使用网络游戏，其他时间不得使用网络游戏。\n游戏充值\n1.未满8周岁的用户不得提供游戏充值服务。\n2.8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n3.16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额不得超过400元人民币。";

    public static String TEXT_FORCE_OFFLINE = "您的账号已被纳入防沉迷系统,根据《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时使用网络游戏，其他时间不得使用网络游戏，现在为非游戏时间，游戏即将结束。";

    public static String TEXT_RECHARGE_8 = "您的账号已被纳入防沉迷系统，根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》，本游戏不为未满8周岁的用户提供游戏充值服务。";

    public static String TEXT_RECHARGE_16 = "您的账号已被纳入防沉迷系统，根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》，8周岁以上未满16周岁的用户，单次充值不得超过50元人民币，每月充值累计不得超过200元人民币。";

    public static String TEXT_RECHARGE_18 = "您的账号已被纳入防沉迷系统，根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》，16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。";

    public static String TEXT_RECHARGE_LIMIT = "您的账号已被纳入防沉迷系统，根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》，您已超出支付上限，无法继续充值。";

    /**
     * Begins with a line break, so when joined after another text the remaining-quota label starts
     * on its own line; the amount and TEXT_RECHARGE_UNIT follow it.
     */
    public static String TEXT_RECHARGE_LIMIT_MONEY = "\n本月剩余可充值额度：";

    public static String TEXT_RECHARGE_UNIT = "元";


}

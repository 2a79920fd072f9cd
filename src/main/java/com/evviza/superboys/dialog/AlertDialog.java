/*
 * Shows a blocking notice whose text is chosen from the fragment arguments, which initView reads
 * once. The "type" argument picks the case: verification or age band, payment limit, remaining
 * play time, or the fixed notice for "9999". The "isadult", "isorderpayable", "leastmoney" and
 * "resttime" arguments refine that choice. The chosen text goes into messageTop, and messageButtom
 * is either hidden or filled with the remaining amount. Both buttons close the notice through
 * Game_ControllerCenter, and btnReset also opens verification.
 */
package com.evviza.superboys.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evviza.superboys.Game_ControllerCenter;
import com.evviza.superboys.utils.Utils;

/**
 *警告Fragment
 */
public class AlertDialog extends BaseDialogFragment implements View.OnClickListener{

    private Button btnConfirm;
    private Button btnReset;

    private LinearLayout myLayout;
    private TextView title;
    private TextView messageTop;
    private TextView messageButtom;

    private String type;
    private String isAdult;
    private String isOrderPayable;
    private String leastmoney;
    private String resttime;

    private static String TAG = "AlertDialog running ";

    private static String IS_NOT_VERIFY = "您还未认证，请前去认证。暂不认证会退出游戏！";
    private static String MSG_8 = "系统识别到您的真实信息显示您未满8岁，您将在每日22时至次日8时不可登入游戏，法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时，且在游戏中不可充值。\n您确定进入游戏吗?";
    private static String MSG_8_16 = "系统识别到您的真实信息显示您未满16岁，您将在每日22时至次日8时不可登入游戏，法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时，且在游戏中单次充值金额不能超过50元人民币，每月充值金额累计不能超过200元人民币。\n您确定进入游戏吗?";
    private static String MSG_16_18 = "系统识别到您的真实信息显示您未满18岁，您将在每日22时至次日8时不可登入游戏，法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时，且在游戏中单次充值金额不能超过100元人民币，每月充值金额累计不能超过400元人民币。\n您确定进入游戏吗?";
    private static String MSG_NOT_AGE = "根据国家防沉迷通知的相关要求，由于您是未成年玩家，仅能在周五、周六、周日和法定节假日每日20时至21时登录游戏，在上述时段之外无法游戏，请注意休息。";
    private static String MSG_TIME_10MIN = "本次游戏时间剩余不足10分钟";
    private static String MSG_TIME_5MIN = "本次游戏时间剩余不足5分钟";
    private static String ORDER_8 = "根据国家相关规定，不能向8岁以下玩家提供付费服务。";
    private static String ORDER_ONE_PAY_8_16 = "根据国家相关规定，8^16岁玩家单次付费不可大于50元。";
    private static String ORDER_ONE_PAY_16_18 = "根据国家相关规定，16岁以上的未成年玩家单次付费不可大于100元。";
    private static String ORDER_CUMULATIVE_PAY_8_16 = "根据国家相关规定，8^16岁玩家累计付费不可大于200元。";
    private static String ORDER_CUMULATIVE_PAY_16_18 = "根据国家相关规定，16岁以上的未成年玩家累计付费不可大于400元。";
    private static String ORDER_CUMULATIVE_PAY = "当月剩余可付费金额：";

    /**
     * Paints characters from start (inclusive) to end (exclusive) red; with
     * SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at end takes the color and text inserted at
     * start does not. Example: SpanText("abcdef", 2, 4) colors "cd".
     */
    public SpannableString SpanText(String text, int start, int end){
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    @Override
    public void initView(View view) {
        // Every value is read as a string, and type.equals is called on "type" directly, so it
        // must be present; the other values are tested for emptiness only in the branch that uses
        // them.
        Bundle args = getArguments();
        type = args.getString("type");
        isAdult = args.getString("isadult");
        isOrderPayable = args.getString("isorderpayable");
        leastmoney = args.getString("leastmoney");
        resttime = args.getString("resttime");

        btnConfirm = view.findViewById(Utils.getResById("id", "btn_confirm"));
        btnReset = view.findViewById(Utils.getResById("id", "btn_reset"));
        myLayout = view.findViewById(Utils.getResById("id", "ll_layout"));
        messageTop = view.findViewById(Utils.getResById("id", "alert_message_top"));
        messageButtom = view.findViewById(Utils.getResById("id", "alert_message_buttom"));

        // For type "1", isadult "0" shows the not-verified text, and "2", "3" and "4" show MSG_8,
        // MSG_8_16 and MSG_16_18. Any other non-empty value leaves messageTop untouched, yet the
        // bottom line is still hidden.
        if (type.equals("1")) {
            if(!TextUtils.isEmpty(isAdult)){
                if(isAdult.equals("0")){
                    messageTop.setText(IS_NOT_VERIFY);
                }else if(isAdult.equals("2")){
                    messageTop.setText(MSG_8);
                }else if(isAdult.equals("3")){
                    messageTop.setText(MSG_8_16);
                }else if(isAdult.equals("4")){
                    messageTop.setText(MSG_16_18);
                }
                messageButtom.setVisibility(View.GONE);
            }
        }else if(type.equals("2")){
            // All three values must be non-empty or nothing is set. isorderpayable "2" picks the
            // single-payment limit and "3" the cumulative limit, each split by isadult "3" or "4".
            // The bottom line shows the remainder: leastmoney "120" gives ORDER_CUMULATIVE_PAY +
            // "120元".
            if(!TextUtils.isEmpty(isOrderPayable) && !TextUtils.isEmpty(isAdult) && !TextUtils.isEmpty(leastmoney)){
                if(isOrderPayable.equals("2")){
                    if(isAdult.equals("3")) {
                        messageTop.setText(ORDER_ONE_PAY_8_16);
                        messageButtom.setText(ORDER_CUMULATIVE_PAY + leastmoney + "元");
                    } else if(isAdult.equals("4")) {
                        messageTop.setText(ORDER_ONE_PAY_16_18);
                        messageButtom.setText(ORDER_CUMULATIVE_PAY + leastmoney + "元");
                    }
                }else if(isOrderPayable.equals("3")){
                    if(isAdult.equals("3")) {
                        messageTop.setText(ORDER_CUMULATIVE_PAY_8_16);
                        messageButtom.setText(ORDER_CUMULATIVE_PAY + leastmoney + "元");
                    } else if(isAdult.equals("4")) {
                        messageTop.setText(ORDER_CUMULATIVE_PAY_16_18);
                        messageButtom.setText(ORDER_CUMULATIVE_PAY + leastmoney + "元");
                    }
                }
            }
        }else if(type.equals("3")){
            if(!TextUtils.isEmpty(resttime)){
                // resttime is parsed as seconds, and a non-numeric value throws
                // NumberFormatException out of initView. Example: "240" ≤ 300 picks the 5-minute
                // text, "480" ≤ 600 picks the 10-minute text, and "900" sets neither but still
                // hides the bottom line.
                if(Integer.parseInt(resttime) <= 5 * 60){
                    messageTop.setText(MSG_TIME_5MIN);
                }else if(Integer.parseInt(resttime) <= 10 * 60){
                    messageTop.setText(MSG_TIME_10MIN);
                }
                messageButtom.setVisibility(View.GONE);
            }
        }else if(type.equals("9999")){
            messageTop.setText(MSG_NOT_AGE);
            messageButtom.setVisibility(View.GONE);
        }

        // Both buttons share this fragment as their listener, and onClick tells them apart by
        // reference.
        btnConfirm.setOnClickListener(this);
        btnReset.setOnClickListener(this);
    }

    @Override
    public String getLayoutId() {
        return "alert_dialog";
    }

    @Override
    public void onClick(View v) {
        // Both branches remove this dialog by passing the name "AlertDialog" to the controller;
        // the reset branch opens verification only after that removal.
        if (v == btnConfirm) {
            Game_ControllerCenter.getInstance().removeFragment(mContext, "AlertDialog");
        } else if (v == btnReset) { //重新认证
            Game_ControllerCenter.getInstance().removeFragment(mContext, "AlertDialog");
            Game_ControllerCenter.getInstance().showAuth(mContext);
        }
    }
}

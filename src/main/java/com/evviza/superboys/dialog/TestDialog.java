/*
 * A two-button dialog whose only behavior is a long toast naming the button pressed.
 */
package com.evviza.superboys.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evviza.superboys.utils.Utils;

public class TestDialog extends BaseDialogFragment implements View.OnClickListener{

    private static String TAG="TestDialog running ";

    private static TestDialog instance;
    /**
     * The buttons are static fields, so they hold the views of whichever instance last ran
     * initView.
     */
    private static Button btn1,btn2;

    public static TestDialog getInstance() {
        return instance;
    }

    @Override
    public void initView(View view) {
        btn1=view.findViewById(Utils.getResById("id","btn1"));
        btn1.setOnClickListener(this);
        btn2=view.findViewById(Utils.getResById("id","btn2"));
        btn2.setOnClickListener(this);
    }

    @Override
    public String getLayoutId() {
        return "test_dialog";
    }

    @Override
    public void onClick(View v) {
     // Buttons are matched by reference against the static fields set in initView.
     if (v==btn1){
         Toast.makeText(mContext, "测试按钮1", Toast.LENGTH_LONG).show();
     }else if (v==btn2){
         Toast.makeText( mContext , "测试按钮2", Toast.LENGTH_LONG ).show();
     }
    }
}

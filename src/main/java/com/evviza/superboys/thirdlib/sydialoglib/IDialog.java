package com.evviza.superboys.thirdlib.sydialoglib;

/**
 * A dialog as its button listeners see it.
 */
public interface IDialog {
    void dismiss();

    interface OnClickListener {
        void onClick(IDialog dialog);
    }
}

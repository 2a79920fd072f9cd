package com.evviza.superboys;

import com.evviza.superboys.thirdlib.sydialoglib.IDialog;

class Game_Platform$9 implements IDialog.OnClickListener {
    final  Game_Platform owner;
    Game_Platform$9(Game_Platform platform) {
        this.owner = platform;
    }

    /**
     * Only dismisses the dialog. No other action follows the click.
     */
    @Override
    public void onClick(IDialog dialog) {
        dialog.dismiss();
    }
}

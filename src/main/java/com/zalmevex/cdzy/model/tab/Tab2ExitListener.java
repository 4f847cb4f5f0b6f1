package com.zalmevex.cdzy.model.tab;

/**
 * Confirms the exit dialog of MainTabAcitivity2, as TabExitListener does for MainTabActivity.
 */
class Tab2ExitListener extends TabExitListener {

    Tab2ExitListener(MainTabAcitivity2 a) {
        super(a);
    }
}

package com.sydelin.platform.entrance.impl;

/***close summary page callback****/
public interface OnSummaryPageCloseCallBack {
        /**
         * Takes no arguments and returns nothing, so no close reason is passed.
         */
        void callBack();
      }

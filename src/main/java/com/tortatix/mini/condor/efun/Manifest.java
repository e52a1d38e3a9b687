package com.tortatix.mini.condor.efun;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
    public final static class permission {
        /**
         * The name is the app package followed by ".permission.C2D_MESSAGE".
         */
        public final static String C2D_MESSAGE = "com.tortatix.mini.condor.efun.permission.C2D_MESSAGE";
    }
}

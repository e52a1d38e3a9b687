/* Stand-in for the publisher's SDK language constants (only what the app uses). */
package com.talnora.sdk.entrance.constant;

public enum EfunLanguageEnum {
    zh_HK
}

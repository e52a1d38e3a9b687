/* Stand-in for the publisher's SDK payment type constants (only what the app uses). */
package com.talnora.sdk.entrance.constant;

public enum EfunPayType {
    PAY_GOOGLE
}

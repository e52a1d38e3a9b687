package com.talnora.tc.modules.third;

import com.talnora.tc.network.been.LoginResponse;

/**
 * The answer of EfunBindCmd: the bound account's login data.
 */
public class ThirdBindResponse extends LoginResponse {
}

package com.talnora.tc.network.been;

/**
 * Answer of the register command: a new account is logged in at once, so it carries the login data.
 */
public class RegisterResponse extends LoginResponse {
}

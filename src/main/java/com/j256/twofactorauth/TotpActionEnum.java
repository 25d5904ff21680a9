/*
 * Lists the three actions the tests pass to Main by name.
 */
package com.j256.twofactorauth;

public enum TotpActionEnum {
    GENERATE_BASE32_SECRET, GENERATE_QR_IMAGE_URL, GENERATE_CURRENT_OTP
}

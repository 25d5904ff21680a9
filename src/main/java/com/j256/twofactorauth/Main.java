/*
 * Command-line entry point that picks a TOTP action from the first argument and prints its result
 * to standard output. Secret generation and current-code computation go to
 * TimeBasedOneTimePasswordUtil. The QR action builds an otpauth link, pipes it through qrencode
 * and base64 in a shell, and prints the first value of the runner's result. Missing or bad
 * arguments print a message and exit with code 10, 11 or 12, a failed shell run exits 13, and
 * success exits 0.
 */
package com.j256.twofactorauth;

import java.security.GeneralSecurityException;

public class Main {
    public static final String OTP_AUTH_DEFAULT_URL_LINK_PATTERN = "otpauth://totp/%s?secret=%s&digits=6";

    public static void main(String[] args) throws GeneralSecurityException {

        if (args.length < 1) {
            System.out.println("cannot determine what behaviour to do");
            System.exit(10);
            return;
        }
        TotpActionEnum action = null;
        try {
            // valueOf needs the exact constant name, case included, so "generate_base32_secret"
            // throws and ends with exit code 10.
            action = TotpActionEnum.valueOf(args[0]);
        } catch (IllegalArgumentException ex) {
            System.out.println("cannot determine what behaviour to do");
            System.exit(10);
            return;
        }

        switch (action) {
            case GENERATE_BASE32_SECRET:
                System.out.println(TimeBasedOneTimePasswordUtil.generateBase32Secret());
                break;
            case GENERATE_QR_IMAGE_URL:
                // System.exit does not return normally, so the lines below run only when the
                // argument is present.
                if (args.length < 2 || StringUtils.isNullOrEmpty(args[1])) {
                    System.out.println("Qr image key id must not be null");
                    System.exit(11);
                }
                if (args.length < 3 || StringUtils.isNullOrEmpty(args[2])) {
                    System.out.println("Secret key must not be null");
                    System.exit(12);
                }
                // args[1] fills the label and args[2] fills the secret parameter.
                final String otpAuthLink = String.format(OTP_AUTH_DEFAULT_URL_LINK_PATTERN, args[1], args[2]);
                // single-quote the link for the shell so its contents are taken literally
                final String quotedOtpAuthLink = "'" + otpAuthLink.replace("'", "'\\''") + "'";
                // qrencode writes the image to stdout (-o-) and base64 --wrap=0 turns it into a
                // single line of text.
                final String generateQrCodeShellCommand = String.format("qrencode -o- -d 300 -s 10 %s | base64 --wrap=0", quotedOtpAuthLink);
                try {
                    // The command runs in the JVM's working directory.
                    System.out.println(ShellCommandRunningUtils.runWithProcessBuilder(generateQrCodeShellCommand, System.getProperty("user.dir")).getFirst());
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(13);
                    return;
                }
                break;
            case GENERATE_CURRENT_OTP:
                if (args.length < 2 || StringUtils.isNullOrEmpty(args[1])) {
                    System.out.println("Secret key must not be null");
                    System.exit(12);
                }
                System.out.println(TimeBasedOneTimePasswordUtil.generateCurrentNumberString(args[1]));
                break;
            default:
                break;
        }

        // Reached after every action that did not exit early, including the empty default branch.
        System.exit(0);
    }


}

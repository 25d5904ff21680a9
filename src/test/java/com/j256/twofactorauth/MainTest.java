/*
 * Checks Main end to end by launching it in a separate JVM with the test classpath. Error cases
 * carry distinct exit codes: 10 for a missing or unrecognised action, 11 for an empty key id, 12
 * for a missing secret.
 */
package com.j256.twofactorauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

public class MainTest {
    /**
     * Thirty-two base32 characters, so they decode to a 20-byte key.
     */
    private static final String SEED = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    // exit code and first printed line of Main run as its own process
    private static String run(String... args) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Main.class.getName());
        builder.command().addAll(List.of(args));
        Process process = builder.start();
        String line = process.inputReader().readLine();
        // The line is read first, and waitFor then supplies the exit status, giving results such
        // as "12 Secret key must not be null".
        return process.waitFor() + " " + line;
    }

    @Test
    public void testMissingOrUnknownAction() throws Exception {
        assertEquals("10 cannot determine what behaviour to do", run());
        // A lowercase action name is rejected, so matching is case-sensitive.
        assertEquals("10 cannot determine what behaviour to do", run("generate_current_otp"));
    }

    @Test
    public void testSecretAndCurrentOtp() throws Exception {
        String secret = run("GENERATE_BASE32_SECRET");
        assertTrue(secret.matches("0 [A-Z2-7]{32}"));
        // Codes are computed before and after the child run, so the test still passes if a
        // 30-second step boundary falls during it.
        String before = TimeBasedOneTimePasswordUtil.generateNumberString(SEED, System.currentTimeMillis());
        String printed = run("GENERATE_CURRENT_OTP", SEED);
        String after = TimeBasedOneTimePasswordUtil.generateNumberString(SEED, System.currentTimeMillis());
        assertTrue(printed.equals("0 " + before) || printed.equals("0 " + after));
        assertEquals("12 Secret key must not be null", run("GENERATE_CURRENT_OTP"));
    }

    @Test
    public void testRfc6238Vectors() throws Exception {
        // 59000 ms is step 1, and 1111111109000 ms is step 37037036 (remainder 29000 ms).
        assertEquals("287082", TimeBasedOneTimePasswordUtil.generateNumberString(SEED, 59000L));
        assertEquals("081804", TimeBasedOneTimePasswordUtil.generateNumberString(SEED, 1111111109000L));
    }

    @Test
    public void testQrImageUrl() throws Exception {
        // qrencode writes the image to stdout and base64 --wrap=0 keeps it on one line, so
        // getFirst holds all of it.
        String expected = ShellCommandRunningUtils.runWithProcessBuilder("qrencode -o- -d 300 -s 10 "
                + "\"otpauth://totp/o'brien?secret=JBFHX9CSUMMI2IFV&digits=6\" | base64 --wrap=0", ".").getFirst();
        assertEquals("0 " + expected, run("GENERATE_QR_IMAGE_URL", "o'brien", "JBFHX9CSUMMI2IFV"));
        // An empty key id counts as missing.
        assertEquals("11 Qr image key id must not be null", run("GENERATE_QR_IMAGE_URL", "", "JBFHX9CSUMMI2IFV"));
        assertEquals("12 Secret key must not be null", run("GENERATE_QR_IMAGE_URL", "alice"));
    }
}

package com.j256.twofactorauth;

import java.io.File;
import java.util.LinkedList;
import java.util.stream.Collectors;

public class ShellCommandRunningUtils {
    // runs the command with bash and gives back its standard output, a line an element
    public static LinkedList<String> runWithProcessBuilder(String command, String directory) throws Exception {
        Process process = new ProcessBuilder("bash", "-c", command).directory(new File(directory))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        return process.inputReader().lines().collect(Collectors.toCollection(LinkedList::new));
    }
}

/*
 * Stand-in for the outside library ru.medsoftpro.util (not to be had), written from the
 * project's callers: relaunches the program in a new JVM (same java binary, JVM arguments,
 * class path, main class and program arguments) and ends the running one.
 */
package ru.medsoftpro.util;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public final class Restart {

    private Restart() {
    }

    /** parent owns the error message shown when the new process cannot be started. */
    public static void start(Component parent) {
        try {
            new ProcessBuilder(command()).inheritIO().start();
        } catch (IOException | RuntimeException e) {
            JOptionPane.showMessageDialog(parent, "Не удалось перезапустить программу: " + e.getMessage(),
                    UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        System.exit(0);
    }

    private static List<String> command() {
        // "sun.java.command" is the main class (or the jar of -jar) followed by the arguments.
        String launch = System.getProperty("sun.java.command", "").trim();
        if (launch.isEmpty()) {
            throw new IllegalStateException("main class unknown");
        }
        List<String> mainAndArgs = Arrays.asList(launch.split(" +"));

        List<String> cmd = new ArrayList<>();
        cmd.add(ProcessHandle.current().info().command()
                .orElse(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java"));
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        if (mainAndArgs.get(0).endsWith(".jar")) {
            cmd.add("-jar");
        } else {
            cmd.add("-cp");
            cmd.add(System.getProperty("java.class.path"));
        }
        cmd.addAll(mainAndArgs);
        return cmd;
    }
}

/*
 * Runs the driver's command-line entry point. It parses the arguments once, then checks for the
 * node id, build info, version and SQL console options in that order, runs the first one found and
 * returns. When none of these options is present, an empty argument list opens a configuration
 * window and any other arguments go to the command executor. Any exception along the way is
 * printed and ends the process with exit status -1.
 */
package cdata.jdbc.googlebigquery;

import JalbeTia.CommandLine;
import JalbeTia.ProductInfo;
import JalbeTia.DriverCommands;
import JalbeTia.SqlShell;
import JalbeTia.CommandLineOptions;
import JalbeTia.ConfigurationWindow;
import JalbeTia.HostInfo;

import java.io.InputStreamReader;

/**
 * Provides command-line access to the JDBC Driver for Google BigQuery.
 */
public class GoogleBigQueryDriverMain {

    /**
     * Starting point of the command-line interface.
     *
     * @param args - command-line arguments.
     */
    public static void main(String[] args) {
        try {
            CommandLineOptions options = CommandLine.parse(args);

            if (options.has(CommandLine.NODE_ID_OPTION)) {
                // This fallback is kept if the host lookup throws, so a node id is still derived
                // and printed, followed by the lookup error.
                String hostname = "00000000";
                Exception ex = null;
                try {
                    hostname = HostInfo.getHostName();
                } catch (Exception e) {
                    ex = e;
                }
                String key = HostInfo.getNodeId(hostname);
                System.out.println("Hostname: " + hostname + "\tNodeId: " + key);
                if (ex != null) {
                    System.out.println("Error getting hostname: " + ex.getMessage());
                }
                return;
            } else if (options.has(CommandLine.BUILD_INFO_OPTION)) {
                String url = ProductInfo.get("HelpURL");
                String sku = ProductInfo.get("SKU");
                System.out.println("8770\r\nSKU: " + sku + "\r\nHelp URL: " + url);
                return;
            } else if (options.has(CommandLine.VERSION_OPTION)) {
                System.out.println("\r\n"
                        + "Acme JDBC Driver for Google BigQuery 2023 (Build: "
                        + "23.0.8770.0"
                        + ")"
                        + "\r\n"
                        + "Copyright (c) 2024 Acme Corp. - All rights reserved.");
                return;
            } else if (options.has(CommandLine.CONSOLE_OPTION)) {
                SqlShell console = new SqlShell();
                console.setInput(new InputStreamReader(System.in));
                console.run();
                return;
            }

            // This is reached only when no handled option matched; a null or empty args array
            // opens the configuration window instead of executing commands.
            if (args == null || args.length == 0) {
                new ConfigurationWindow("en").show();
            } else {
                CommandLine.execute(new DriverCommands(), options, "Acme JDBC Driver For Google BigQuery 2023");
            }
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
            System.exit(-1);
        }
    }
}

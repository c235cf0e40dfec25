/*
 * Reads one configuration file, then reports its header metadata, its standalone machine entries
 * and its machine groups to standard output, ending with a summary. main parses the file first and
 * exits with status 1 on any parse exception, then looks up symbols by name or by the value of
 * their type key and hands each array to a process method. Those methods record how many machines,
 * groups and empty groups they saw in static counters, which checkTotal reads, so it has to run
 * after them. Missing field values print as -NA-.
 */
package com.ibm.configuration;

public class CheckerSample {

    //
    // sample .ini
    //
    private static String samplefile = "c:/config-sample3.txt";
    private static String samplefile2 = "c:/config-sample3.txt.enc";

    /**
     * Set by processSingleMachines and processGroups to the length of the array they handled;
     * stays 0 when that array is empty because those methods return early.
     */
    private static int machinesCount = 0;
    private static int groupsCount = 0;
    /**
     * Incremented once per group that has no machines key; checkTotal picks singular or plural
     * wording from it.
     */
    private static int emptyGroupsCount = 0;

    public static void main(String[] args) {
        Configuration config = new Configuration();

        try {
            config.parseFile(samplefile);
        } catch (Exception e) {
            System.err.println(e.getMessage());
            // Stopping here keeps the later lookups from running against a configuration that
            // failed to parse.
            System.exit(1);
        }

        Symbol metadata = config.getSymbol("file-metadata");
        checkMetadata(metadata);

        // Symbols are selected by the value of their type key, not by their name.
        Symbol[] machines = config.getSymbols("type", "ios-machine");
        processSingleMachines(machines);

        Symbol[] groups = config.getSymbols("type", "ios-machines-group");
        processGroups(groups);

        // Must come last: it only reads counters filled in by the two process calls above.
        checkTotal();
    }

    //
    // Display the metadata found in the header of file
    //
    private static void checkMetadata(Symbol metadata) {
        if (metadata == null) {
            display("WARNING: no file metadata found !\n");
            return;
        }

        display("File metadata\n");
        display("-------------\n");
        displayMetadata("Type:      ", metadata, "type");
        displayMetadata("Collector: ", metadata, "collector");
        displayMetadata("Name:      ", metadata, "file");
        displayMetadata("Version:   ", metadata, "version");
        displayMetadata("Date:      ", metadata, "date");
        displayMetadata("Comment:   ", metadata, "comment");
    }

    //
    // Check if we found one type of saved symbols
    //
    private static void checkTotal() {
        display("\nTotal\n");
        display("-----\n");

        if (machinesCount == 0 && groupsCount == 0) {
            display("WARNING: no file metadata found !\n");
        }

        if (machinesCount > 0) {
            display("Found " + machinesCount + " single machines\n");
        }

        if (groupsCount > 0) {
            display("Found " + groupsCount + " groups");

            // Example: 3 groups with 1 empty prints "Found 3 groups, but 1 is empty !", while 2
            // empty gives "but 2 are empty".
            switch (emptyGroupsCount) {
                case 0:
                    display("\n");
                    break;
                case 1:
                    display(", but 1 is empty !\n");
                    break;
                default:
                    display(", but " + emptyGroupsCount + " are empty !\n");
                    break;
            }
        }
    }

    //
    // Process single machines entries
    //
    private static void processSingleMachines(Symbol[] machines) {
        // Returning before the heading means an empty array prints nothing and leaves
        // machinesCount at 0.
        if (machines.length == 0)
            return;

        display("\nSingle machines\n");
        display("---------------\n");

        int i;

        for (i = 0; i < machines.length; i++) {
            processMachine(machines[i]);
        }

        // After the loop i equals machines.length, so this is the number of entries processed.
        machinesCount = i;
    }

    //
    // Process one single machine entry
    //
    private static void processMachine(Symbol machine) {
        // NB: we use here convenient getValue() function but alternatively we could
        //     have used the Symbol member function getKey("xx").getValue("yy").
        String ip = getValue(machine, "symbol-id");
        String protocol = getValue(machine, "protocol");
        String port = getValue(machine, "port");
        String timeout = getValue(machine, "timeout");
        String user = getValue(machine, "user");
        String password = getValue(machine, "password");

        displayMachine(ip, protocol, port, timeout, user, password);
    }

    //
    // Process groups
    //
    private static void processGroups(Symbol[] groups) {
        if (groups.length == 0)
            return;

        display("\nGroups of machines\n");
        // No newline here because each processGroup call begins its output with one.
        display("------------------");
        int i;

        for (i = 0; i < groups.length; i++) {
            processGroup(groups[i]);
        }

        groupsCount = i;
    }

    //
    // Process one group entry
    //
    private static void processGroup(Symbol group) {
        display("\nGroup ");
        display(getValue(group, "symbol-id"));
        display(":\n");

        // A group lists its machines as several values of one key, and each value index carries
        // its own ip, protocol, port and other fields.
        Key machines = group.getKey("machines");

        if (machines == null) {
            display("WARNING: no machines found in this group !\n");
            // The group is counted as empty and skipped; a machines key that has zero values
            // prints nothing and is not counted.
            emptyGroupsCount++;
            return;
        }

        for (int i = 0; i < machines.getValuesCount(); i++) {
            String ip = getValue(machines, i, "ip");
            String protocol = getValue(machines, i, "protocol");
            String port = getValue(machines, i, "port");
            String timeout = getValue(machines, i, "timeout");
            String user = getValue(machines, i, "user");
            String password = getValue(machines, i, "password");

            displayMachine(ip, protocol, port, timeout, user, password);
        }
    }

    //
    // Display machine data fields
    //
    private static void displayMachine(String ip, String protocol, String port, String timeout, String user, String password) {
        // Prints one line in the form ip, protocol:port, timeout, user/password.
        display(ip);
        display(", ");
        display(protocol);
        display(":");
        display(port);
        display(", ");
        display(timeout);
        display(", ");
        display(user);
        display("/");
        display(password);
        display("\n");
    }

    //
    // Print string to standard output
    //
    private static void display(String s) {
        System.out.print(s);
    }

    //
    // Display a metadata field of the file
    //
    private static void displayMetadata(String m, Symbol s, String k) {
        // Prints the label, then the value for key k, then a newline; a missing key shows as -NA-
        // through getValue.
        display(m);
        String v = getValue(s, k);
        display(v == null ? "" : v);
        display("\n");
    }

    private static String checkValue(String v) {
        // Turns a null lookup result into the placeholder -NA-, so display never receives null.
        return v == null ? "-NA-" : v;
    }

    private static String getValue(Symbol s, String k) {
        return checkValue(s.getValue(k));
    }

    /**
     * Reads field n from the i-th value of key k, with the same null handling.
     */
    private static String getValue(Key k, int i, String n) {
        return checkValue(k.getValue(i, n));
    }
}
